/*
 * Gives typed access to the quiz_item layout: a question text view and a nested LinearLayout for
 * answers, both under a LinearLayout root. inflate inflates without attaching, adds the root to
 * the parent on request, and hands it to bind. bind requires both children, checking the question
 * first. A missing one raises an exception naming its id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.draritec.berlinhistory.R;

/**
 * Row of MediaContentAdapter: a quiz question; the answers are added to the container.
 */
public final class QuizItemBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout; this is a different view from quizAnswerContainer, which
   * is looked up below it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView quizQuestion;

  /**
   * Found among the root's descendants, so it is never the root itself even though both are
   * LinearLayouts.
   */
  @NonNull
  public final LinearLayout quizAnswerContainer;

  private QuizItemBinding(@NonNull LinearLayout rootView, @NonNull TextView quizQuestion,
      @NonNull LinearLayout quizAnswerContainer) {
    this.rootView = rootView;
    this.quizQuestion = quizQuestion;
    this.quizAnswerContainer = quizAnswerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Attaching happens by addView after inflation, so attachToParent true requires a non-null
   * parent.
   */
  @NonNull
  public static QuizItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.quiz_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The question is checked first. If both ids are missing, only the question id is reported.
   */
  @NonNull
  public static QuizItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      id = R.id.quizQuestion;
      TextView quizQuestion = ViewBindings.findChildViewById(rootView, id);
      if (quizQuestion == null) {
        break missingId;
      }

      id = R.id.quizAnswerContainer;
      LinearLayout quizAnswerContainer = ViewBindings.findChildViewById(rootView, id);
      if (quizAnswerContainer == null) {
        break missingId;
      }

      return new QuizItemBinding((LinearLayout) rootView, quizQuestion, quizAnswerContainer);
    }
    // Resolves the missing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
