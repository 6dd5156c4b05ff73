/*
 * Gets a ViewModel from the given store through a provider whose factory is Koin's, built with the
 * given scope, qualifier and parameters, and with the given creation extras as defaults.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import org.koin.androidx.viewmodel.factory.KoinViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

fun <T : ViewModel> resolveViewModel(
    vmClass: KClass<T>,
    viewModelStore: ViewModelStore,
    key: String? = null,
    extras: CreationExtras,
    qualifier: Qualifier? = null,
    scope: Scope,
    parameters: (() -> ParametersHolder)? = null
): T = ViewModelProvider(
        store = viewModelStore,
        factory = KoinViewModelFactory(vmClass, scope, qualifier, parameters),
        defaultCreationExtras = extras
    ).run {
        // The storage key is picked by priority: a qualifier's value wins over an explicit key, so
        // a key passed together with a qualifier is ignored; with neither, the provider's default
        // key for the class is used.
        when {
            qualifier != null -> get(qualifier.value, vmClass.java)
            key != null -> get(key, vmClass.java)
            else -> get(vmClass.java)
        }
    }
