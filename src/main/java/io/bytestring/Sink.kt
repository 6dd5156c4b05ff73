/*
 * Receives bytes moved out of a Buffer and has flush, close and a timeout; write, flush and close
 * may throw IOException.
 */
package io.bytestring

import java.io.Closeable
import java.io.Flushable
import java.io.IOException

public interface Sink : Closeable, Flushable {
    @Throws(IOException::class)
    public fun write(source: Buffer, byteCount: Long)
    @Throws(IOException::class)
    public override fun flush()
    public fun timeout(): Timeout
    @Throws(IOException::class)
    public override fun close()
}
