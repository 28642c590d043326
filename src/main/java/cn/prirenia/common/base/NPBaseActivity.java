/*
 * Base activity that builds its screen in a fixed order inside onCreate: optional density
 * adaptation, reading the animation flag, inflating layoutId() or falling back to onCreateView,
 * wiring the navigation bar if the layout has one, then onViewCreated. Launches made through it
 * write into the intent whether a slide transition was used. finish() reads that flag back so the
 * exit slide mirrors the entry. getResources pins the font scale to 1.
 */
package cn.prirenia.common.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import cn.prirenia.common.R;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.widget.NavigationBar;

import com.umeng.socialize.UMShareAPI;

/**
 * 封装一些必要的基本功能
 */
public abstract class NPBaseActivity extends AppCompatActivity {

    protected static final String EXTRA_ANIMATED = "startAnimated";
    protected boolean isAnimated = false;

    // 标题栏
    protected NavigationBar mNavigationBar;
    private View mContentView;

    /**
     * Reads the flag that this class's startActivity helpers write into the launching intent; if
     * the extra is absent it is false, so the activity closes without a slide-out.
     */
    protected void willCreateView() {
        Intent intent = getIntent();
        isAnimated = intent.getBooleanExtra(EXTRA_ANIMATED, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated below, so every view
        // created afterwards sees whatever ResUtils changed.
        if (preferredAutoSize()) {
            ResUtils.setAutoDensity(this);
        }
        super.onCreate(savedInstanceState);
        // 调用这个方法，来确定 isAnimated 的值
        willCreateView();

        // 加载 view
        int layoutId = layoutId();
        // A zero layoutId means there is no layout resource; the subclass then supplies the view
        // from onCreateView, which by default is an empty View.
        if (layoutId != 0) {
            setContentView(layoutId);
        } else {
            // 创建布局
            setContentView(onCreateView(savedInstanceState));
        }

        // The bar is found only if the chosen layout contains this id; otherwise mNavigationBar
        // stays null and onNavigationBarCrated is skipped.
        mNavigationBar = findViewById(R.id.common_navigation_bar);
        if (mNavigationBar != null) {

            onNavigationBarCrated(mNavigationBar);
        }

        // 初始化视图状态
        onViewCreated(savedInstanceState);
    }

    /**
     * @return 返回创建的 View
     */
    protected View onCreateView(Bundle savedInstanceState) {
        return new View(this);
    }

    /**
     * @return 是否支持屏幕适配
     */
    protected boolean preferredAutoSize() {
        return false;
    }

    /**
     * 视图创建完成后调用
     *
     * @param savedInstanceState 保存的状态
     */
    protected void onViewCreated(Bundle savedInstanceState) {
    }

    /**
     * 在这个方法中，对标题栏进行一些统一配置
     */
    protected void onNavigationBarCrated(NavigationBar navigationBar) {
        // Routes the bar's back button through onBackButtonClick, so a subclass can change back
        // behaviour by overriding that method alone.
        navigationBar.setOnBackClickListener(v -> onBackButtonClick());
    }

    protected void onBackButtonClick() {
        onBackPressed();
    }

    protected NPBaseActivity self() {
        return this;
    }

    public abstract int layoutId();

    @Override
    public void startActivity(Intent intent) {
        // 默认有动画
        startActivity(intent, true);
    }

    public void startActivity(Intent intent, boolean animated) {
        // The extra must be written before launching so that the new activity's willCreateView can
        // read it.
        intent.putExtra(EXTRA_ANIMATED, animated);
        super.startActivity(intent);
        if (animated) {
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    public void startActivityForResult(Intent intent, int requestCode, boolean animated) {
        intent.putExtra(EXTRA_ANIMATED, animated);
        super.startActivityForResult(intent, requestCode);
        if (animated) {
            overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
        }
    }

    @Override
    public void finish() {
        // Uses the flag read at creation: an activity that slid in from the right leaves by
        // sliding out to the right.
        super.finish();
        if (isAnimated) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }

    /**
     * Ignores isAnimated; the caller alone decides whether the exit slides.
     */
    public void finish(boolean animated) {
        super.finish();
        if (animated) {
            overridePendingTransition(R.anim.activity_slide_in_left, R.anim.activity_slide_out_right);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its requestCode, is also forwarded to UMShareAPI after normal
        // handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 冻结系统字体大小
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fontScale other than 1, e.g. 1.3 from a large system font setting, is reset to 1 and
        // written back, so sp sizes render as at the default scale.
        if (resources != null && resources.getConfiguration().fontScale != 1) {
            Configuration configuration = resources.getConfiguration();
            configuration.fontScale = 1;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    protected View getContentView() {
        // Looked up once and cached; this is the content frame that setContentView filled.
        if (mContentView == null) {
            mContentView = findViewById(android.R.id.content);
        }
        return mContentView;
    }
}
