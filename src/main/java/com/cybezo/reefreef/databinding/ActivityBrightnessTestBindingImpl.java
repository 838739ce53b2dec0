/*
 * Keeps the brightness test screen in step with a BrightnessViewModel. It shows the current lux as
 * text with one decimal, mirrors a monitoring flag into the switch and a status line, and writes
 * switch toggles back into that flag. Setting the view model, invalidating, or a change on either
 * watched observable sets bits in mDirtyFlags and asks for a rebind. executeBindings then takes
 * and clears those bits and refreshes only the views whose bits are set. Each pass re-registers
 * the lux LiveData in slot 0 and the ObservableBoolean in slot 1 against whatever the current view
 * model returns.
 */
package com.cybezo.reefreef.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import com.cybezo.reefreef.BR;
import com.cybezo.reefreef.R;

public class ActivityBrightnessTestBindingImpl extends ActivityBrightnessTestBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // The toolbar has no binding expression, so it is found by id and stored at index 4 of the
        // bindings array. The other bound views fill indexes 0 to 3.
        sViewsWithIds.put(R.id.toolbar, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    // listeners
    private InverseBindingListener switchMonitoringandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.isMonitoringObservable
            //         is viewModel.isMonitoringObservable(androidx.databinding.ObservableBoolean)
            boolean switchMonitoringChecked = switchMonitoring.isChecked();
            // viewModel
            com.cybezo.reefreef.ui.brightness.BrightnessViewModel viewModel = mViewModel;
            // viewModel.isMonitoringObservable != null
            boolean viewModelIsMonitoringObservableJavaLangObjectNull = false;
            // viewModel.isMonitoringObservable
            androidx.databinding.ObservableBoolean viewModelIsMonitoringObservable = null;



            viewModelIsMonitoringObservableJavaLangObjectNull = (viewModel) != (null);
            if (viewModelIsMonitoringObservableJavaLangObjectNull) {




                viewModelIsMonitoringObservable = viewModel.isMonitoringObservable();

                viewModelIsMonitoringObservableJavaLangObjectNull = (viewModelIsMonitoringObservable) != (null);
                if (viewModelIsMonitoringObservableJavaLangObjectNull) {




                    // Setting the observable fires its change callback, which marks bit 0x2 and
                    // schedules a rebind that pushes the same value back to the switch.
                    viewModelIsMonitoringObservable.set(switchMonitoringChecked);
                }
            }
        }
    };

    public ActivityBrightnessTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityBrightnessTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the count of observable slots: 0 for currentLux and 1 for
        // isMonitoringObservable, matching onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switchMonitoring.setTag(null);
        this.tvLuxValue.setTag(null);
        this.tvStatus.setTag(null);
        // setRootTag links the root view back to this binding, so a later bind(view) on it can
        // find the existing instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x8 alone is enough, because both the 0xd and 0xe
                // masks in executeBindings include it, and only this bit installs the switch
                // listener.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than BR.viewModel returns false, so the caller knows the variable was not
        // handled.
        if (BR.viewModel == variableId) {
            setViewModel((com.cybezo.reefreef.ui.brightness.BrightnessViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.cybezo.reefreef.ui.brightness.BrightnessViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x4 lies in both the 0xd and 0xe masks, so a new view model refreshes every view
            // and re-registers both observables on the new object. With a null view model, the lux
            // text becomes "null" and the switch is unchecked.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration or updateRegistration. Any
        // other slot returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelCurrentLux((androidx.lifecycle.MutableLiveData<java.lang.Float>) object, fieldId);
            case 1 :
                return onChangeViewModelIsMonitoringObservable((androidx.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelCurrentLux(androidx.lifecycle.MutableLiveData<java.lang.Float> ViewModelCurrentLux, int fieldId) {
        // Only a whole-object change (BR._all) marks the lux bit. Any other field id returns false
        // and leaves the views alone.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsMonitoringObservable(androidx.databinding.ObservableBoolean ViewModelIsMonitoringObservable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The bits are copied and cleared under the lock. A change that arrives while the
            // views update then sets a fresh bit and gets its own pass, instead of being wiped
            // out.
            mDirtyFlags = 0;
        }
        com.cybezo.reefreef.ui.brightness.BrightnessViewModel viewModel = mViewModel;
        boolean viewModelIsMonitoringObservableGet = false;
        androidx.lifecycle.MutableLiveData<java.lang.Float> viewModelCurrentLux = null;
        androidx.databinding.ObservableBoolean viewModelIsMonitoringObservable = null;
        java.lang.String viewModelIsMonitoringObservableGetZhengZaiJiLuShuJu = null;
        java.lang.Float viewModelCurrentLuxGetValue = null;
        java.lang.String viewModelCurrentLuxJavaLangStringFormatF1 = null;

        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd covers bits 0x1, 0x4 and 0x8: new lux data, a new view model, or a full
            // invalidate. For example, setViewModel alone yields 0x4, and 0x4 & 0xd is nonzero.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.currentLux
                        viewModelCurrentLux = viewModel.getCurrentLux();
                    }
                    // Re-registers slot 0 on every pass, so the LiveData being watched always
                    // follows the current view model.
                    updateLiveDataRegistration(0, viewModelCurrentLux);


                    if (viewModelCurrentLux != null) {
                        // read viewModel.currentLux.getValue()
                        viewModelCurrentLuxGetValue = viewModelCurrentLux.getValue();
                    }


                    // read String.format("%.1f", viewModel.currentLux.getValue())
                    viewModelCurrentLuxJavaLangStringFormatF1 = java.lang.String.format("%.1f", viewModelCurrentLuxGetValue);
                }

            // 0xe covers bits 0x2, 0x4 and 0x8: the flag changed, a new view model, or a full
            // invalidate.
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isMonitoringObservable
                        viewModelIsMonitoringObservable = viewModel.isMonitoringObservable();
                    }
                    updateRegistration(1, viewModelIsMonitoringObservable);


                    if (viewModelIsMonitoringObservable != null) {
                        // read viewModel.isMonitoringObservable.get()
                        viewModelIsMonitoringObservableGet = viewModelIsMonitoringObservable.get();
                    }
                if((dirtyFlags & 0xeL) != 0) {
                    if(viewModelIsMonitoringObservableGet) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                    // read viewModel.isMonitoringObservable.get() ? "正在记录数据..." : "点击开关开始记录"
                    viewModelIsMonitoringObservableGetZhengZaiJiLuShuJu = ((viewModelIsMonitoringObservableGet) ? ("正在记录数据...") : ("点击开关开始记录"));
            }
        }
        if ((dirtyFlags & 0xeL) != 0) {

            // The switch and the status line use the same mask and the same boolean, so they
            // always change together.
            CompoundButtonBindingAdapter.setChecked(this.switchMonitoring, viewModelIsMonitoringObservableGet);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvStatus, viewModelIsMonitoringObservableGetZhengZaiJiLuShuJu);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // No plain change listener is passed. The inverse listener alone reports user toggles
            // back to the view model.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchMonitoring, (android.widget.CompoundButton.OnCheckedChangeListener)null, switchMonitoringandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Only the 0xd bits reach here, so a change to the monitoring flag never rewrites the
            // lux text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvLuxValue, viewModelCurrentLuxJavaLangStringFormatF1);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.currentLux
        flag 1 (0x2L): viewModel.isMonitoringObservable
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): viewModel.isMonitoringObservable.get() ? "正在记录数据..." : "点击开关开始记录"
        flag 5 (0x20L): viewModel.isMonitoringObservable.get() ? "正在记录数据..." : "点击开关开始记录"
    flag mapping end*/
}
