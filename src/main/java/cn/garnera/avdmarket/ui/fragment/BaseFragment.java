/*
 * Base for the app's fragments, giving them persistent state and deferred loading. onCreate fills
 * state from the saved bundle under STATE_KEY, or else from the arguments, and onSaveInstanceState
 * writes it back. setUserVisible and onActivityCreated together decide when onLazyLoad runs: on
 * the first setUserVisible if a view exists, otherwise later in onActivityCreated. onAttach keeps
 * the host cast to BaseActivity.
 */
package cn.garnera.avdmarket.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.garnera.avdmarket.ui.activity.BaseActivity;

public class BaseFragment extends Fragment {

    /** 应予以持久化的状态值 */
    protected Bundle state;
    /** 宿主所在的Activity */
    protected BaseActivity activity;
    /** 当前Fragment对用户是否可见 */
    private boolean visibleToUser = false;
    /** 当前Fragment是否已经完成过初始化过程 */
    private boolean initCompleted = false;

    /** 检索状态值中是否包含给出的key */
    private boolean hasStateKey(String key) {
        return state != null && state.containsKey(key);
    }

    /** 将当前Fragment的可见属性设为false */
    public final void clearUserVisible() {
        visibleToUser = false;
    }

    /** 判断当前Fragment对于用户的可见性 */
    public final boolean isUserVisible() {
        return visibleToUser;
    }

    /** 判断当前Fragment是否已经完成过初始化过程 */
    private boolean isInitialized() {
        return initCompleted;
    }

    /** 检索状态值 */
    @SuppressWarnings("unchecked") public final <T> T getState(String key) {
        // The cast is unchecked, so a wrong type fails only where the caller assigns the result.
        return (T) (state != null ? state.get(key) : null);
    }

    /** 在此方法里实现真正需要延后初始化的功能 */
    public void onLazyLoad() {
    }

    /** 外部的监听器给本类发出切换Fragment时调用 */
    public final void setUserVisible() {
        visibleToUser = true;
        if (!initCompleted) {
            initCompleted = true;
            // Without a view, initCompleted is still set, and the load waits for
            // onActivityCreated.
            if (getView() != null) onLazyLoad();
        }
    }

    /** Activity已经创建 */
    @Override public void onActivityCreated(Bundle savedInstance) {
        super.onActivityCreated(savedInstance);
        // Fires on every view creation after the first setUserVisible, so a recreated view loads
        // again.
        if (initCompleted) onLazyLoad();
    }

    /** Fragment已经被挂到Activity上 */
    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    /** Fragment对象被创建 */
    @Override public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        if (savedInstance != null) {
            state = savedInstance.getBundle(STATE_KEY);
        }
        // With no saved bundle, or none under STATE_KEY, the arguments become the state, and they
        // may be null.
        if (state == null) {
            state = getArguments();
        }
    }

    /** Fragment该显示布局 */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState) {
        // Placeholder view showing the class's simple name, for subclasses that don't inflate a
        // layout.
        TextView v = new TextView(getActivity());
        v.setText(getClass().getSimpleName());
        return v;
    }

    /** 该要保留状态值了 */
    @Override public void onSaveInstanceState(Bundle out) {
        super.onSaveInstanceState(out);
        if (state != null) {
            out.putBundle(STATE_KEY, state);
        }
    }

    /** 状态值在此Key下保留 */
    private static final String STATE_KEY = "basefragment_state";

}
