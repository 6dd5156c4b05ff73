/*
 * Turns the repository's version check into an UpdateState LiveData. A mandatory result takes
 * precedence over a recommended one, and a null result, an error, or neither flag all publish
 * EmptyBlock.
 */
package app.startpage

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.draritec.berlinhistory.data.model.VersionCheck
import app.network.ContentRepository

class VersionCheckViewModel(
    private val remoteDataRepository: ContentRepository,
) : ViewModel() {
    private val mutableState: MutableLiveData<UpdateState> = MutableLiveData()
    private val state: LiveData<UpdateState> = mutableState

    fun checkVersion() {
        remoteDataRepository.checkVersion(object : ContentRepository.ResultCallback<VersionCheck> {
            override fun onSuccess(content: VersionCheck?) {
                content?.let {
                    // The second argument is false for a mandatory update and true for a
                    // recommended one.
                    if (it.isMandatory) {
                        mutableState.setValue(ShowUpdateDialog(it.info, false))
                    } else if (it.isRecommended) {
                        mutableState.setValue(ShowUpdateDialog(it.info, true))
                    } else {
                        mutableState.setValue(EmptyBlock)
                    }
                } ?: mutableState.setValue(EmptyBlock)
            }

            override fun onError(reason: String) {
                // setValue must run on the main thread, so this relies on the repository calling
                // back there.
                mutableState.setValue(EmptyBlock)
            }
        })
    }

    fun getState(): LiveData<UpdateState> = state
}
