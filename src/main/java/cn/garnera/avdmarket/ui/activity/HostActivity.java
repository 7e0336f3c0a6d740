/*
 * Hosts one HostedFragment, named by class in the launch intent or saved state, in a layout built
 * in code: a StatusView bar above a full-size container frame, put in place of the window decor's
 * first child. start and prepareIntent write the fragment class name and a fullscreen flag into
 * the intent. onCreate reads both back, falls back to the static default class, and finishes if
 * the name is not a HostedFragment subclass. onSaveInstanceState writes both again, so a recreated
 * activity rebuilds the same fragment. Back presses go to the fragment's child back stack first,
 * then to the fragment, and only then to the activity.
 */
package cn.garnera.avdmarket.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.garnera.avdmarket.R;
import cn.garnera.avdmarket.ui.fragment.HostedFragment;
import cn.garnera.avdmarket.ui.widget.StatusView;

import java.lang.reflect.Method;
import java.util.List;

public class HostActivity extends BaseActivity {
    /**
     * Set while the layout is built in onCreate or buildLayout. It is GONE when fullscreen is
     * true.
     */
    protected View statusView;
    /**
     * These two keys are shared by the intent extras, the saved state and the bundle reads. Both
     * are stripped before the bundle becomes the fragment's arguments.
     */
    public static final String EXTRA_FULLSCREEN = "fullscreen";
    public static final String EXTRA_CLASS_NAME = "class_name";
    protected String className;
    protected boolean fullscreen = false;
    protected View rootView;
    /**
     * Static, so one value serves every host instance. It is used only when neither the intent nor
     * the saved state names a class.
     */
    protected static String defaultClassName;

    public HostActivity() {
    }


    /**
     * Saved state wins over intent extras. After the two host keys are removed, the bundle holds
     * only the fragment's own arguments. Returns null when there is neither.
     */
    private Bundle readArguments(Bundle savedInstanceState) {
        Bundle arguments = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
        if (arguments != null) {
            this.fullscreen = arguments.getBoolean(EXTRA_FULLSCREEN, false);
            this.className = arguments.getString(EXTRA_CLASS_NAME);
            arguments.remove(EXTRA_FULLSCREEN);
            arguments.remove(EXTRA_CLASS_NAME);
        }

        return arguments;
    }


    private static Class<?> hostClass() {
        return HostActivity.class;
    }

    // Calls the hidden Activity.convertFromTranslucent via reflection
    private static void convertFromTranslucent(Activity activity) {
        // Every Throwable, including a method missing on the running platform, is caught and
        // ignored, so the window is left as it was.
        try {
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent", new Class[0]);
            method.setAccessible(true);
            method.invoke(activity, new Object[0]);
        } catch (Throwable ignored) {
        }
    }

    /**
     * prepareIntent overwrites the target class and both host extras in the supplied intent. Any
     * other extras the caller put in are kept.
     */
    private static void startWithIntent(Context context, Intent intent, Class<?> activityClass) {
        prepareIntent(context, intent, activityClass);
    }

    /**
     * A fresh intent carries only the fragment class name and fullscreen=false, which onCreate
     * reads back.
     */
    public static void start(Context context, Class<?> activityClass) {
        prepareIntent(context, new Intent(), activityClass);
    }

    private void replaceFragment(HostedFragment fragment) {
        // commit is asynchronous, so findFragmentById does not see the new fragment until the
        // transaction has run.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.host_fragment_container, fragment).commit();
    }

    /**
     * Only the name is stored. onCreate resolves it, and the activity finishes if it is not a
     * HostedFragment.
     */
    public static void setDefaultClass(Class<?> fragmentClass) {
        defaultClassName = fragmentClass.getName();
    }

    /**
     * After recreation the fragment manager has already restored the fragment into the container.
     * A new instance is built from className only when none is found, so no second copy is added.
     */
    private HostedFragment findOrAddFragment(Bundle arguments) {
        HostedFragment fragment = (HostedFragment) this.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        if (fragment == null) {
            fragment = (HostedFragment) Fragment.instantiate(this, this.className, arguments);
            this.getSupportFragmentManager().beginTransaction().add(R.id.host_fragment_container, fragment).commit();
        }
        return fragment;
    }

    // Replaces the decor content with a status bar view above the fragment container
    private void buildLayout() {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        this.statusView = new StatusView(this);
        linearLayout.addView(this.statusView);
        FrameLayout contentLayer = new FrameLayout(this);
        linearLayout.addView(contentLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayer.setId(R.id.host_fragment_container);
        // The decor's first child, the standard content, is removed and the column added in its
        // place, so setContentView is never called.
        ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView();
        contentView.removeView(contentView.getChildAt(0));
        contentView.addView(linearLayout);
        this.rootView = linearLayout;
        this.statusView.setBackgroundResource(R.color.statusbar_color);
        // fullscreen must be read from the arguments before this runs, as onCreate does.
        if (this.fullscreen) {
            this.statusView.setVisibility(View.GONE);
        }
    }

    // Calls the hidden Activity.convertToTranslucent via reflection
    private static void convertToTranslucent(Activity activity) {
        try {
            Class listenerClass = null;
            Class[] declaredClasses = Activity.class.getDeclaredClasses();
            int count = declaredClasses.length;

            for (int i = 0; i < count; ++i) {
                Class clazz = declaredClasses[i];
                // The hidden listener type is matched by simple name among Activity's nested
                // classes. If none matches, listenerClass stays null, getDeclaredMethod throws,
                // and the catch swallows it.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    listenerClass = clazz;
                }
            }

            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", new Class[]{listenerClass});
            method.setAccessible(true);
            // Passing a null listener means no callback comes when the conversion ends.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable ignored) {
        }

    }

    private static void prepareIntent(Context context, Intent intent, Class<?> activityClass) {
        // hostClass() here is HostActivity's own private method, so the intent targets
        // HostActivity.
        intent.setClass(context, hostClass());
        intent.putExtra(EXTRA_CLASS_NAME, activityClass.getName());
        // This path always starts non-fullscreen.
        intent.putExtra(EXTRA_FULLSCREEN, false);
        context.startActivity(intent);
    }

    private View getRootLayout() {
        return this.rootView;
    }

    private boolean isHostedFragmentClass(String name) {
        if (name == null) {
            return false;
        }
        try {
            // initialize=false loads the class without running its static initialisers. A null or
            // unknown name yields false.
            Class<?> clazz = Class.forName(name, false, this.getClassLoader());
            return HostedFragment.class.isAssignableFrom(clazz);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The added child made last, which back reaches first. getFragments lists the active children,
     * those on the back stack and removed ones (null) too, so the back-stack count is no index in it.
     */
    private static HostedFragment topChild(FragmentManager childFragmentManager) {
        List<Fragment> fragments = childFragmentManager.getFragments();
        // Walks back from the end, skipping null slots and fragments that are no longer added. For
        // example, [A, B, null] gives B.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).isAdded()) {
                return (HostedFragment) fragments.get(i);
            }
        }
        return null;
    }

    private View getStatusView() {
        return this.statusView;
    }


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Looks at the top child when the child back stack is non-empty, else at the hosted
        // fragment. The event always reaches super whatever these checks find.
        HostedFragment fragment = (HostedFragment) this.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        if (fragment != null) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            int entryCount = childFragmentManager.getBackStackEntryCount();
            if (entryCount > 0) {

                HostedFragment backEntry = topChild(childFragmentManager);
                if (backEntry != null) {
                    backEntry.isUserVisible();
                }
            } else {
                fragment.isUserVisible();
            }
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void onBackPressed() {
        // The fragment's onBackPressed returning false lets the activity finish; true keeps it open.
        HostedFragment fragment = (HostedFragment) this.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        boolean isNeedFinish = true;
        if (fragment != null) {
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            int entryCount = childFragmentManager.getBackStackEntryCount();
            // With a child back stack the activity never finishes. The top child is popped only
            // when its onBackPressed returns false. Every child must be a HostedFragment, or the
            // cast throws.
            if (entryCount > 0) {
                HostedFragment backEntry = topChild(childFragmentManager);
                // A null top child also causes a pop, so the entry still leaves the stack.
                if (backEntry == null || !backEntry.onBackPressed()) {
                    childFragmentManager.popBackStackImmediate();
                }
                isNeedFinish = false;
            } else if (!fragment.onBackPressed()) {
                isNeedFinish = true;
            } else {
                isNeedFinish = false;
            }
        }

        if (isNeedFinish) {
            // FragmentActivity's own handling pops its back stack first if it has entries, and
            // otherwise finishes.
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, while window flags can still take effect. From KitKat on,
        // content may draw under the system status bar, where the StatusView sits.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        // Same steps as readArguments. Saved state wins, so a recreated activity keeps its first
        // fragment even after onNewIntent has replaced getIntent.
        Bundle arguments = savedInstanceState != null ? savedInstanceState : this.getIntent().getExtras();
        if (arguments != null) {
            this.fullscreen = arguments.getBoolean(EXTRA_FULLSCREEN, false);
            this.className = arguments.getString(EXTRA_CLASS_NAME);
            arguments.remove(EXTRA_FULLSCREEN);
            arguments.remove(EXTRA_CLASS_NAME);
        }

        // For example, a start with no extras, such as the launcher shortcut, uses the class set
        // through setDefaultClass.
        if (this.className == null) {
            this.className = defaultClassName;
        }

        // A missing or wrong class ends the activity before any layout or fragment is made.
        if (!isHostedFragmentClass(this.className)) {
            this.finish();
            return;
        }

        // Hides the system status bar. The StatusView is made GONE further down to match.
        if (this.fullscreen) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        StatusView statusView = new StatusView(this);
        linearLayout.addView(statusView);

        FrameLayout contentLayer = new FrameLayout(this);
        linearLayout.addView(contentLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentLayer.setId(R.id.host_fragment_container);

        // The decor's first child is replaced by the built column instead of going through
        // setContentView.
        ViewGroup contentView = (ViewGroup) this.getWindow().getDecorView();
        contentView.removeView(contentView.getChildAt(0));
        contentView.addView(linearLayout);
        this.rootView = linearLayout;
        this.statusView = statusView;

        statusView.setBackgroundResource(R.color.statusbar_color);

        if (this.fullscreen) {
            statusView.setVisibility(View.GONE);
        }

        // A fragment restored by the manager is reused. Otherwise one is made with the stripped
        // arguments, which may be null.
        HostedFragment fragment = (HostedFragment) this.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        if (fragment == null) {
            fragment = (HostedFragment) Fragment.instantiate(this, this.className, arguments);
            this.getSupportFragmentManager().beginTransaction().add(R.id.host_fragment_container, fragment).commit();
        }
        // Called for both a new and a restored fragment.
        fragment.setUserVisible();

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run again, so className and the hosted fragment stay the same. Only
        // getIntent changes.
        this.setIntent(intent);
        HostedFragment fragment = (HostedFragment) this.getSupportFragmentManager().findFragmentById(R.id.host_fragment_container);
        if (fragment != null) {
            // The hosted fragment's user-visible mark is cleared whenever a new intent arrives.
            fragment.clearUserVisible();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate removes these keys from the bundle it reads, so they are written back here to
        // rebuild the same fragment and mode.
        outState.putBoolean(EXTRA_FULLSCREEN, this.fullscreen);
        outState.putString(EXTRA_CLASS_NAME, this.className);
    }
}
