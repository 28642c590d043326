/*
 * Shows the template list in a vertical recycler and opens the editor for a tapped template. The
 * fragment registers itself as the adapter's delegate, so item taps arrive in onItemClick. That
 * method checks permission and login, wraps the chosen template in a new editor fragment and
 * pushes it onto the navigation stack.
 */
package cn.prirenia.tools.triptych.templates;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.tools.R;
import cn.prirenia.tools.triptych.data.TCTemplateItemData;
import cn.prirenia.tools.triptych.editor.TCEditorFragment;
import cn.prirenia.uikit.recyclerview.NPRecyclerView;
import cn.prirenia.uikit.recyclerview.NPRecyclerView2;
import cn.prirenia.uikit.utils.PermissionHelper;

public class TCTemplatesFragment extends BaseFragment implements NPRecyclerView2.AdapterDelegate2 {

    private TCTemplateAdapter mTemplateAdapter;

    @Override
    protected int layoutId() {
        return R.layout.tc_fragment_templates;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView mRecyclerView = view.findViewById(R.id.tc_templates_recycler_view);
        NPRecyclerView.setupVerticalLayout(mRecyclerView);

        mTemplateAdapter = new TCTemplateAdapter();
        mTemplateAdapter.setAdapterDelegate2(this);
        mRecyclerView.setAdapter(mTemplateAdapter);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // Either failed check ends the tap; because of the short-circuit, login is checked only
        // once external storage permission is granted.
        if (!PermissionHelper.requireExternalPermissions(getActivity(), true) || !NPAccountManager.ensureLogin(true)) return;

        final TCTemplateItemData itemData = mTemplateAdapter.getItemData(position);
        final TCEditorFragment editorFragment = new TCEditorFragment();
        // The template data is set on the editor before it is pushed.
        editorFragment.setArgTemplateItemData(itemData);

        requireNavigationFragment().pushFragment(editorFragment, true);
    }
}
