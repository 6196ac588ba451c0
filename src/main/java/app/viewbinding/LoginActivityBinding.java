/*
 * Binds the login screen layout, whose root is a ConstraintLayout, to seventeen typed references,
 * among them two EditText fields, a ProgressBar, a LinearLayout and several TextViews and
 * ImageViews. The inflate overloads create the view tree and pass its root to bind, which checks
 * each ID in a fixed order and throws at the first missing one. Only when all are found is the
 * constructor called, so a returned binding never holds a null field. The fields keep the objects
 * found at bind time for the life of the binding.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

public final class LoginActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView agreementTv;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final LinearLayout login;

  @NonNull
  public final TextView loginGetPwd;

  @NonNull
  public final TextView loginTypeDesc;

  @NonNull
  public final TextView loginTypeLabel;

  @NonNull
  public final TextView loginTypeSwitch;

  @NonNull
  public final RelativeLayout navRl;

  @NonNull
  public final EditText password;

  @NonNull
  public final ImageView privacyCheckIv;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final ImageView pwdSwitch;

  /**
   * Refers to the same object as rootView; bind fills it by casting the root rather than by a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView userSetting;

  @NonNull
  public final EditText username;

  @NonNull
  public final ImageView usernameClear;

  /**
   * Assigns arguments in field order without runtime checks; several parameters share a type, so
   * swapping two of them compiles without error and binds the wrong views.
   */
  public LoginActivityBinding(@NonNull ConstraintLayout rootView, @NonNull TextView agreementTv,
      @NonNull ImageView closeBtn, @NonNull ProgressBar loading, @NonNull LinearLayout login,
      @NonNull TextView loginGetPwd, @NonNull TextView loginTypeDesc,
      @NonNull TextView loginTypeLabel, @NonNull TextView loginTypeSwitch,
      @NonNull RelativeLayout navRl, @NonNull EditText password,
      @NonNull ImageView privacyCheckIv, @NonNull TextView privacyTv, @NonNull ImageView pwdSwitch,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageView userSetting,
      @NonNull EditText username, @NonNull ImageView usernameClear) {
    this.rootView = rootView;
    this.agreementTv = agreementTv;
    this.closeBtn = closeBtn;
    this.loading = loading;
    this.login = login;
    this.loginGetPwd = loginGetPwd;
    this.loginTypeDesc = loginTypeDesc;
    this.loginTypeLabel = loginTypeLabel;
    this.loginTypeSwitch = loginTypeSwitch;
    this.navRl = navRl;
    this.password = password;
    this.privacyCheckIv = privacyCheckIv;
    this.privacyTv = privacyTv;
    this.pwdSwitch = pwdSwitch;
    this.rootLayout = rootLayout;
    this.userSetting = userSetting;
    this.username = username;
    this.usernameClear = usernameClear;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes have no parent to build LayoutParams from
    // until it is added with params later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout root, not the parent, which is what bind
    // expects. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginActivityBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break from any step skips the constructor and reaches the error lines after the block with
    // id still holding the ID that failed.
    missingId: {
      id = R.id.agreementTv;
      // findChildViewById is generic, so this assignment casts the result; a view of another class
      // under agreementTv throws ClassCastException, not the missing-ID exception.
      TextView agreementTv = ViewBindings.findChildViewById(rootView, id);
      if (agreementTv == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.login;
      LinearLayout login = ViewBindings.findChildViewById(rootView, id);
      if (login == null) {
        break missingId;
      }

      id = R.id.login_get_pwd;
      TextView loginGetPwd = ViewBindings.findChildViewById(rootView, id);
      if (loginGetPwd == null) {
        break missingId;
      }

      id = R.id.login_type_desc;
      TextView loginTypeDesc = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeDesc == null) {
        break missingId;
      }

      id = R.id.login_type_label;
      TextView loginTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeLabel == null) {
        break missingId;
      }

      id = R.id.login_type_switch;
      TextView loginTypeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (loginTypeSwitch == null) {
        break missingId;
      }

      id = R.id.nav_rl;
      RelativeLayout navRl = ViewBindings.findChildViewById(rootView, id);
      if (navRl == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.privacyCheckIv;
      ImageView privacyCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (privacyCheckIv == null) {
        break missingId;
      }

      id = R.id.privacyTv;
      TextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      id = R.id.pwd_switch;
      ImageView pwdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (pwdSwitch == null) {
        break missingId;
      }

      // No lookup or break: the root fills rootLayout, so this entry cannot be missing. A root
      // that is not a ConstraintLayout throws ClassCastException here, after the thirteen IDs from
      // agreementTv to pwd_switch pass and before user_setting is checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.user_setting;
      ImageView userSetting = ViewBindings.findChildViewById(rootView, id);
      if (userSetting == null) {
        break missingId;
      }

      id = R.id.username;
      EditText username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.username_clear;
      ImageView usernameClear = ViewBindings.findChildViewById(rootView, id);
      if (usernameClear == null) {
        break missingId;
      }

      // rootView and rootLayout receive the same instance.
      return new LoginActivityBinding((ConstraintLayout) rootView, agreementTv, closeBtn, loading,
          login, loginGetPwd, loginTypeDesc, loginTypeLabel, loginTypeSwitch, navRl, password,
          privacyCheckIv, privacyTv, pwdSwitch, rootLayout, userSetting, username, usernameClear);
    }
    // Example: if username_clear is absent, id holds that ID and the message ends in
    // :id/username_clear.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
