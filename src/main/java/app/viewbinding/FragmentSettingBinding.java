/*
 * Inflates or wraps the fragment_setting layout and holds fourteen child views under a
 * RelativeLayout root, among them several RelativeLayout rows, text views, a Switch and an
 * ImageView. inflate turns the layout into a view tree and passes its root to bind; bind looks
 * each child up by ID in declaration order, stopping at the first one not found and throwing an
 * exception that names it. A returned binding therefore always has every field filled, and
 * rootView is the object getRoot returns.
 */
package app.viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talvaro.arworld.R;

/**
 * Every field is final and set once in the constructor, so a binding refers to one view tree for
 * its whole life.
 */
public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout aboutUsLl;

  @NonNull
  public final RelativeLayout accountCancelLl;

  @NonNull
  public final RelativeLayout clearCacheLl;

  @NonNull
  public final TextView clearCacheTv;

  @NonNull
  public final RelativeLayout contactLl;

  @NonNull
  public final RelativeLayout privacyLl;

  @NonNull
  public final TextView settingCreator;

  @NonNull
  public final TextView settingCreatorLabel;

  @NonNull
  public final ConstraintLayout settingCreatorLl;

  @NonNull
  public final Switch settingCreatorSwitcher;

  @NonNull
  public final TextView settingLogout;

  @NonNull
  public final TextView settingVersion;

  @NonNull
  public final TextView settingVersionNew;

  @NonNull
  public final ImageView userNavBack;

  /**
   * Takes views in the same order as the fields; nothing here checks that they belong to one tree
   * or are non-null.
   */
  public FragmentSettingBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout aboutUsLl,
      @NonNull RelativeLayout accountCancelLl, @NonNull RelativeLayout clearCacheLl,
      @NonNull TextView clearCacheTv, @NonNull RelativeLayout contactLl,
      @NonNull RelativeLayout privacyLl, @NonNull TextView settingCreator,
      @NonNull TextView settingCreatorLabel, @NonNull ConstraintLayout settingCreatorLl,
      @NonNull Switch settingCreatorSwitcher, @NonNull TextView settingLogout,
      @NonNull TextView settingVersion, @NonNull TextView settingVersionNew,
      @NonNull ImageView userNavBack) {
    this.rootView = rootView;
    this.aboutUsLl = aboutUsLl;
    this.accountCancelLl = accountCancelLl;
    this.clearCacheLl = clearCacheLl;
    this.clearCacheTv = clearCacheTv;
    this.contactLl = contactLl;
    this.privacyLl = privacyLl;
    this.settingCreator = settingCreator;
    this.settingCreatorLabel = settingCreatorLabel;
    this.settingCreatorLl = settingCreatorLl;
    this.settingCreatorSwitcher = settingCreatorSwitcher;
    this.settingLogout = settingLogout;
    this.settingVersion = settingVersion;
    this.settingVersionNew = settingVersionNew;
    this.userNavBack = userNavBack;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the view is created detached and without a parent
    // for layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed at false so the inflater returns the layout root; when attachToParent
    // is true the root is added to parent afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    // Shared between the lookups and the error path: each step writes its ID here before
    // searching, so the value at a break is the one not found.
    int id;
    missingId: {
      id = R.id.about_us_ll;
      // Lookups stop at the first null, so with two missing views, e.g. contact_ll and privacy_ll,
      // only contact_ll is reported.
      RelativeLayout aboutUsLl = ViewBindings.findChildViewById(rootView, id);
      if (aboutUsLl == null) {
        break missingId;
      }

      id = R.id.account_cancel_ll;
      RelativeLayout accountCancelLl = ViewBindings.findChildViewById(rootView, id);
      if (accountCancelLl == null) {
        break missingId;
      }

      id = R.id.clear_cache_ll;
      RelativeLayout clearCacheLl = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheLl == null) {
        break missingId;
      }

      id = R.id.clear_cache_tv;
      TextView clearCacheTv = ViewBindings.findChildViewById(rootView, id);
      if (clearCacheTv == null) {
        break missingId;
      }

      id = R.id.contact_ll;
      RelativeLayout contactLl = ViewBindings.findChildViewById(rootView, id);
      if (contactLl == null) {
        break missingId;
      }

      id = R.id.privacy_ll;
      RelativeLayout privacyLl = ViewBindings.findChildViewById(rootView, id);
      if (privacyLl == null) {
        break missingId;
      }

      id = R.id.setting_creator;
      TextView settingCreator = ViewBindings.findChildViewById(rootView, id);
      if (settingCreator == null) {
        break missingId;
      }

      id = R.id.setting_creator_label;
      TextView settingCreatorLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingCreatorLabel == null) {
        break missingId;
      }

      id = R.id.setting_creator_ll;
      ConstraintLayout settingCreatorLl = ViewBindings.findChildViewById(rootView, id);
      if (settingCreatorLl == null) {
        break missingId;
      }

      id = R.id.setting_creator_switcher;
      // The declared type is the framework android.widget.Switch; a view of another class carrying
      // this ID fails the implicit cast with ClassCastException.
      Switch settingCreatorSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (settingCreatorSwitcher == null) {
        break missingId;
      }

      id = R.id.setting_logout;
      TextView settingLogout = ViewBindings.findChildViewById(rootView, id);
      if (settingLogout == null) {
        break missingId;
      }

      id = R.id.setting_version;
      TextView settingVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingVersion == null) {
        break missingId;
      }

      id = R.id.setting_version_new;
      TextView settingVersionNew = ViewBindings.findChildViewById(rootView, id);
      if (settingVersionNew == null) {
        break missingId;
      }

      id = R.id.user_nav_back;
      ImageView userNavBack = ViewBindings.findChildViewById(rootView, id);
      if (userNavBack == null) {
        break missingId;
      }

      // (RelativeLayout) rootView throws ClassCastException if the layout root is another type; it
      // is evaluated only after all fourteen lookups succeed.
      return new FragmentSettingBinding((RelativeLayout) rootView, aboutUsLl, accountCancelLl,
          clearCacheLl, clearCacheTv, contactLl, privacyLl, settingCreator, settingCreatorLabel,
          settingCreatorLl, settingCreatorSwitcher, settingLogout, settingVersion, settingVersionNew,
          userNavBack);
    }
    // The resulting message reads Missing required view with ID: followed by the full resource
    // name, such as <package>:id/user_nav_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
