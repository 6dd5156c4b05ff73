package app.network;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Base of the view models that report a load's outcome as a message: "" for success, else the
 * reason. Java, so that Kotlin callers can read it both as liveData and as getLiveData().
 */
public class StringViewModel extends ViewModel {

    private final MutableLiveData<String> liveData = new MutableLiveData<>();

    public MutableLiveData<String> getLiveData() {
        return liveData;
    }
}
