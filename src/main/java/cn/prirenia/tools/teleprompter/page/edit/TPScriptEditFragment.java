/*
 * Creates a new teleprompter script or edits an existing one. Arguments stored by the setters are
 * read in onCreate. They decide the navigation bar title and save handler, what fills the title
 * and content fields, and whether the fields are read-only. Saving checks that both fields are
 * non-blank and passes them to the presenter built in onViewCreated, which calls back onAddSuccess
 * or onEditSuccess to mark the script list for refresh and pop this fragment. A text watcher keeps
 * a live word count of the content, and the clear button asks for confirmation before emptying it.
 */
package cn.prirenia.tools.teleprompter.page.edit;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPScriptData;
import cn.prirenia.tools.teleprompter.page.script.TPScriptFragment;
import cn.prirenia.uikit.actionsheet.ActionSheet;
import cn.prirenia.uikit.actionsheet.ActionSheetAction;
import cn.prirenia.uikit.fragment.FragmentUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.view.TextWatcherAdapter;
import cn.prirenia.uikit.widget.NavigationBar;

public class TPScriptEditFragment extends BaseFragment implements TPScriptEditPresenter.TPScriptEditView {

    private static final String ARG_EDITING = "EDITING";
    private static final String ARG_SCRIPT_DATA = "SCRIPT_DATA";// 要编辑的脚本
    private static final String ARG_SCRIPT_CONTENT = "SCRIPT_CONTENT";// 范例脚本
    private boolean mEditing = false;// 是编辑还是新增
    /**
     * Copied from the script data in onCreate and stays false when no script is passed; when true,
     * no save button is added and both fields become read-only.
     */
    private boolean isTestScript = false;//是否是预置范例脚本
    private TPScriptData mScriptData;
    private String mPresetScriptContent;
    private EditText mTitleEdit;
    private EditText mContentEdit;
    private TextView mWordCountTV;
    private TextView mClearBtn;
    private TPScriptEditPresenter mPresenter;

    // 设置参数
    public void setArgEditing(boolean editing) {
        FragmentUtils.setArg(this, ARG_EDITING, editing);
    }

    public void setArgScriptData(TPScriptData scriptData) {
        FragmentUtils.setArg(this, ARG_SCRIPT_DATA, scriptData);
    }

    public void setArgScriptContent(String content) {
        FragmentUtils.setArg(this, ARG_SCRIPT_CONTENT, content);
    }

    // 初始化数据、参数
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument defaults to false, so the fragment opens in add mode unless told
        // otherwise.
        mEditing = FragmentUtils.getBooleanArg(this, ARG_EDITING, false);
        // Null when no script was passed, which is the usual case when adding.
        mScriptData = (TPScriptData) FragmentUtils.getSerializableArg(this, ARG_SCRIPT_DATA);
        // Example content used only outside edit mode; null means the content field starts empty.
        mPresetScriptContent = FragmentUtils.getStringArg(this, ARG_SCRIPT_CONTENT, null);
        if (mScriptData != null) {
            isTestScript = mScriptData.isTest;
        }
    }

    // 布局
    @Override
    protected int layoutId() {
        return R.layout.tp_fragment_script_edit;
    }

    @Override
    protected void onNavigationBarCreated(NavigationBar navigationBar) {
        super.onNavigationBarCreated(navigationBar);
        // Mode picks the title and which save handler is wired; in either mode a preset script
        // gets no save button at all.
        if (mEditing) {
            navigationBar.setCenterTitle("编辑台本");
            if (!isTestScript) {
                // 预置台本不可编辑
                navigationBar.setRightButtonTitle("保存");
                navigationBar.setRightButtonTextColor(R.color.color_accent);
                navigationBar.setRightButtonOnClickListener(this::onEditSaveClick);
            }
        } else {
            mNavigationBar.setCenterTitle("添加台本");
            if (!isTestScript) {
                //新增台本也可保存
                navigationBar.setRightButtonTitle("保存");
                navigationBar.setRightButtonTextColor(R.color.color_accent);
                navigationBar.setRightButtonOnClickListener(this::onAddSaveClick);
            }
        }
    }

    // ui
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 取视图 各种监听
        mTitleEdit = (EditText) view.findViewById(R.id.tp_script_edit_title_et);
        mContentEdit = (EditText) view.findViewById(R.id.tp_script_edit_content_et);
        mWordCountTV = (TextView) view.findViewById(R.id.tp_script_edit_word_count_tv);

        mClearBtn = (TextView) view.findViewById(R.id.tp_script_edit_clear_btn);
        mClearBtn.setOnClickListener(this::onClearClick);
        // The watcher is attached before the fields are filled below, so the initial setText
        // already produces the starting word count.
        mContentEdit.addTextChangedListener(mTextWatcherAdapter);

        // These two calls make the content wrap onto new lines instead of scrolling sideways.
        mContentEdit.setSingleLine(false);
        mContentEdit.setHorizontallyScrolling(false);

        // 填充台本内容
        if (mEditing && mScriptData != null) {
            mTitleEdit.setText(mScriptData.title);
            mContentEdit.setText(mScriptData.content);
        } else {
            //新增台本并且是范例页面跳转后 填充范例台本内容
            if (mPresetScriptContent != null) {
                mContentEdit.setText(mPresetScriptContent);
            }
        }
        //是预置脚本的话 标题和内容都无法编辑
        if (isTestScript) {
            // For a preset script the title is disabled, while the content drops its key listener
            // so it cannot be typed into but its text can still be selected and copied.
            mTitleEdit.setEnabled(false);
            mContentEdit.setKeyListener(null);
            mContentEdit.setTextIsSelectable(true);
        } else {
            //新建脚本 或者 普通脚本
            mContentEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        }

        // Created only once the views exist and detached in onDestroyView; success callbacks reach
        // this fragment only while it is attached.
        mPresenter = new TPScriptEditPresenter(getActivity());
        mPresenter.attachView(this);
    }

    @Override
    protected void onViewDisappeared() {
        super.onViewDisappeared();
        // Focus is cleared before hiding the keyboard so neither field keeps the input connection
        // when the page is left.
        mTitleEdit.clearFocus();
        mContentEdit.clearFocus();
        hideKeyboard();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    // 点击保存 新建脚本
    private void onAddSaveClick(View view) {
        // 先进行参数校验
        if (StringUtils.isBlank(mTitleEdit.getText())) {
            ToastUtils.toast("台本标题不能为空");
            return;
        }
        if (StringUtils.isBlank(mContentEdit.getText())) {
            ToastUtils.toast("台本内容不能为空");
            return;
        }

        String title = mTitleEdit.getText().toString();
        String content = mContentEdit.getText().toString();
        mPresenter.addScript(title, content);
    }

    // 点击保存 编辑脚本
    private void onEditSaveClick(View view) {
        // 先进行参数校验
        if (StringUtils.isBlank(mTitleEdit.getText())) {
            ToastUtils.toast("台本标题不能为空");
            return;
        }
        if (StringUtils.isBlank(mContentEdit.getText())) {
            ToastUtils.toast("台本内容不能为空");
            return;
        }

        String title = mTitleEdit.getText().toString();
        String content = mContentEdit.getText().toString();

        // The id comes from the script passed in the arguments and tells the server which script
        // to overwrite.
        mPresenter.editScript(mScriptData.id, title, content);
    }

    // 清除按钮 点击事件
    private void onClearClick(View view) {
        alertToClear();
    }

    // 清除台本
    private void alertToClear() {

        ActionSheet sheet = new ActionSheet(getContext());
        sheet.setTitle("温馨提示");
        sheet.setMessage("确定要清空当前台本吗");

        sheet.addAlertAction(ActionSheetAction.cancelAction("取消", null));
        // Confirming clears only the content; the title is left as it is.
        sheet.addAlertAction(new ActionSheetAction(2, "确定", (actionSheet, action) -> {
            clearContentText();
        }));
        sheet.show(true);
    }

    // 清空输入框
    private void clearContentText() {
        // Setting empty text fires the watcher, so the count drops to "0".
        mContentEdit.setText("");
    }

    // 字数统计
    final TextWatcherAdapter mTextWatcherAdapter = new TextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Blank text shows 0 directly, without running the word counter.
            if (StringUtils.isBlank(s)) {
                mWordCountTV.setText("0");
            } else {
                int wordCount = StringUtils.wordCount(s.toString());
                mWordCountTV.setText(String.valueOf(wordCount));
            }
        }
    };


    //  新增 编辑 网络请求回调 成功 弹框
    @Override
    public void onAddSuccess() {
        ToastUtils.toast("台本添加成功");
        // 设置刷新 pop
        TPScriptFragment.setNeedRefresh(true);
        requireNavigationFragment().popFragment(true);
    }

    @Override
    public void onEditSuccess() {
        ToastUtils.toast("台本修改成功");

        // 设置刷新 pop
        TPScriptFragment.setNeedRefresh(true);
        requireNavigationFragment().popFragment(true);
    }
}
