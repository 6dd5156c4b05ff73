package app.http

import okhttp3.ResponseBody

/**
 * The body of the server's answer to an upload, as ContentRepository.uploadImage hands it on.
 */
typealias ServerResponse = ResponseBody
