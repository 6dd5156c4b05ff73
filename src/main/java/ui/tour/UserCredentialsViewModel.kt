/*
 * Exchanges a token for user credentials through ContentRepository and reports progress as
 * UiState: Loading when the request starts, Loaded once the credentials are saved, ErrorEvent when
 * the request fails. Every state change uses postValue, so it may come from the repository
 * callback or the IO coroutine. The token stays readable through getToken until the credentials
 * are saved, and it is then cleared.
 */
package ui.tour

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.network.ContentRepository
import app.network.StringViewModel
import connectivity.NetworkChecker
import com.draritec.berlinhistory.data.model.UserCredentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

class UserCredentialsViewModel(application: Application, remoteDataRepository: ContentRepository) :
    StringViewModel() {

    private val application: Application = application
    private val remoteRepository: ContentRepository = remoteDataRepository
    private val stateLiveData = MutableLiveData<UiState>(IdleState)

    val stateLive: LiveData<UiState> = stateLiveData
    private var token: String = ""


    fun getToken(): String = token


    fun loadUserCredentials(token: String){

        stateLiveData.postValue(LoadingState)
        // The token is stored before the request, so getToken returns it while the request is
        // running.
        this.token = token

        remoteRepository.getUserCredentials(token, object : ContentRepository.ResultCallback<UserCredentials>{
            override fun onSuccess(content: UserCredentials?) {
                Logger.debug("onApiRequestSucceeded(): User credentials were obtained")

                // With null content nothing more is posted, so the state stays LoadingState.
                content?.let{

                    // Stores the credentials off the main thread, then resets the token
                    viewModelScope.launch(Dispatchers.IO) {
                        // The work runs in viewModelScope, so it stops if the ViewModel is
                        // cleared; saving, clearing the repository cache and clearing the token
                        // all happen before Loaded is posted.
                        NetworkChecker(application).saveCredentials(it)

                        remoteRepository.clearCache()
                        setToken("")

                        stateLiveData.postValue(LoadedState)
                    }
                }
            }

            override fun onError(reason: String) {
                Logger.warn("getUserCredentials: onApiRequestFailed(): ${reason}")
                // The repository's reason is only logged; the view gets a fixed message.
                stateLiveData.postValue(ErrorEvent("Non valid token"))
            }
        })
    }

    /**
     * Returns the state to IdleState, for example after the view has handled an error or a load.
     */
    fun resetState(){
        stateLiveData.postValue(IdleState)
    }

    fun setToken(string: String){
        token = string
    }
}
