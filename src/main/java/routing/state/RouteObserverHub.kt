/*
 * Keeps the registered RoutesObserver instances in a CopyOnWriteArrayList, so adding and clearing
 * can run while another thread iterates over it.
 */
package routing.state

import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

class RouteObserverHub(
    private val routesDataParser: RoutesDataParser,
    private val scope: CoroutineScope
){
    private val mutex = Mutex()

    private val observers = CopyOnWriteArrayList<RoutesObserver>()


    fun clearObservers() {
        observers.clear()
    }

    fun addObserver(observer: RoutesObserver) {
        observers.add(observer)
    }
}
