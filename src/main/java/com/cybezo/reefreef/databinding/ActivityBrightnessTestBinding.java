/*
 * Declares the views and the view-model slot of the brightness test screen, plus static factories
 * that either inflate R.layout.activity_brightness_test or attach to a view that is already
 * inflated. Every factory ends in ViewDataBinding's inflateInternal or bind with that layout id.
 * The concrete subclass for this layout fills the view fields and implements setViewModel.
 */
package com.cybezo.reefreef.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cybezo.reefreef.R;
import com.cybezo.reefreef.ui.brightness.BrightnessViewModel;

public abstract class ActivityBrightnessTestBinding extends ViewDataBinding {
  @NonNull
  public final SwitchCompat switchMonitoring;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvLuxValue;

  @NonNull
  public final TextView tvStatus;

  @Bindable
  protected BrightnessViewModel mViewModel;

  /**
   * _localFieldCount is the number of observable slots the subclass watches. The four views are
   * already looked up by the caller.
   */
  protected ActivityBrightnessTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat switchMonitoring, Toolbar toolbar, TextView tvLuxValue, TextView tvStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchMonitoring = switchMonitoring;
    this.toolbar = toolbar;
    this.tvLuxValue = tvLuxValue;
    this.tvStatus = tvStatus;
  }

  public abstract void setViewModel(@Nullable BrightnessViewModel viewModel);

  @Nullable
  public BrightnessViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityBrightnessTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the app-wide default binding component held by DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBrightnessTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityBrightnessTestBinding>inflateInternal(inflater, R.layout.activity_brightness_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBrightnessTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityBrightnessTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the layout root gets no parent layout params and stays detached. The caller
    // must add getRoot() to the screen itself.
    return ViewDataBinding.<ActivityBrightnessTestBinding>inflateInternal(inflater, R.layout.activity_brightness_test, null, false, component);
  }

  public static ActivityBrightnessTestBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityBrightnessTestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds because bind is given this screen's own layout id.
    return (ActivityBrightnessTestBinding)bind(component, view, R.layout.activity_brightness_test);
  }
}
