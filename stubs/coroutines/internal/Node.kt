// Stands in for kotlinx.coroutines' internal Node (its lock-free linked list node), which is not open to other modules.
package coroutines.internal

open class Node
