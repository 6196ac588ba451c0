/*
 * Binds the privacy dialog layout, whose root is a ConstraintLayout, to nine typed references: two
 * LinearLayout groups, their TextView contents and four TextView buttons, plus the root again. The
 * inflate overloads create the tree and pass its root to bind, which checks each ID in order,
 * throws at the first missing one and otherwise calls the constructor with every reference.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

public final class PrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView agreeBtn;

  @NonNull
  public final TextView disagreeBtn;

  @NonNull
  public final TextView privacyContent;

  @NonNull
  public final LinearLayout privacyLl;

  @NonNull
  public final TextView privacyRespectContent;

  @NonNull
  public final LinearLayout privacyRespectLl;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView respectAgreeBtn;

  @NonNull
  public final TextView respectQuitBtn;

  public PrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView agreeBtn,
      @NonNull TextView disagreeBtn, @NonNull TextView privacyContent,
      @NonNull LinearLayout privacyLl, @NonNull TextView privacyRespectContent,
      @NonNull LinearLayout privacyRespectLl, @NonNull ConstraintLayout rootLayout,
      @NonNull TextView respectAgreeBtn, @NonNull TextView respectQuitBtn) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.disagreeBtn = disagreeBtn;
    this.privacyContent = privacyContent;
    this.privacyLl = privacyLl;
    this.privacyRespectContent = privacyRespectContent;
    this.privacyRespectLl = privacyRespectLl;
    this.rootLayout = rootLayout;
    this.respectAgreeBtn = respectAgreeBtn;
    this.respectQuitBtn = respectQuitBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes the call return the layout root for bind; a non-null parent still
    // supplies layout params, and attachToParent true requires one.
    View root = inflater.inflate(R.layout.privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.agree_btn;
      // findChildViewById is generic, so the assignment casts the result; a view of another class
      // under agree_btn throws ClassCastException rather than reaching the missing-ID path.
      TextView agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.disagree_btn;
      TextView disagreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (disagreeBtn == null) {
        break missingId;
      }

      id = R.id.privacy_content;
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      id = R.id.privacy_ll;
      LinearLayout privacyLl = ViewBindings.findChildViewById(rootView, id);
      if (privacyLl == null) {
        break missingId;
      }

      id = R.id.privacy_respect_content;
      TextView privacyRespectContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyRespectContent == null) {
        break missingId;
      }

      id = R.id.privacy_respect_ll;
      LinearLayout privacyRespectLl = ViewBindings.findChildViewById(rootView, id);
      if (privacyRespectLl == null) {
        break missingId;
      }

      // No lookup or break, so this entry cannot be missing; a root of another type throws
      // ClassCastException here, after the six IDs from agree_btn to privacy_respect_ll pass and
      // before respect_agree_btn is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.respect_agree_btn;
      TextView respectAgreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (respectAgreeBtn == null) {
        break missingId;
      }

      id = R.id.respect_quit_btn;
      TextView respectQuitBtn = ViewBindings.findChildViewById(rootView, id);
      if (respectQuitBtn == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same instance.
      return new PrivacyBinding((ConstraintLayout) rootView, agreeBtn, disagreeBtn, privacyContent,
          privacyLl, privacyRespectContent, privacyRespectLl, rootLayout, respectAgreeBtn,
          respectQuitBtn);
    }
    // Example: if respect_quit_btn is absent, id still holds it and the message ends in
    // :id/respect_quit_btn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
