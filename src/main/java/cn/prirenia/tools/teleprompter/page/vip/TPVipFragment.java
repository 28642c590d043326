/*
 * Runs the VIP page. It shows the signed-in user, their membership state, a selectable row of
 * products and a static benefits list, and lets the user buy the selected product. Three
 * presenters are attached in onViewCreated and call back through their view interfaces;
 * onShowWaiting and onHideWaiting use the request code to pick the matching loading spinner. A
 * purchase goes from the buy button through a pay-method picker to TPVipPayPresenter, whose reply
 * is either finished here for a balance payment or handed to NPPayHandler. Every success path ends
 * in an alert whose action reloads the membership info.
 */
package cn.prirenia.tools.teleprompter.page.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentResultListener;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayHandler;
import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.features.pay.NPPayMethodPickerDialogFragment;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.teleprompter.data.TPVipInfoData;
import cn.prirenia.tools.teleprompter.data.TPVipProductItemData;
import cn.prirenia.tools.teleprompter.model.TPVipPayReq;
import cn.prirenia.tools.teleprompter.model.TPVipPayRes;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.HorizonSpacingItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

public class TPVipFragment extends BaseFragment implements TPVipProductPresenter.TPVipProductView, TPVipInfoPresenter.TPVipInfoView, TPVipPayPresenter.TPVipPayView {

    IndicatorView mVipInfoLoadingView;
    IndicatorView mProductLoadingView;

    NPTextView mBuyBtn;
    CircleAvatarView mAvatarView;

    TextView mVipInfoTV;
    TextView mUsernameTV;

    private TPVipProductPresenter mProductPresenter;
    private TPVipInfoPresenter mVipInfoPresenter;
    private TPVipPayPresenter mPayPresenter;

    /**
     * Created with the fragment, not the view, so the loaded products and their selection outlive
     * a view rebuild; onViewAppeared relies on this to skip refetching.
     */
    private final TPVipProductAdapter mProductAdapter = new TPVipProductAdapter();
    private NPPayHandler mPayHandler;

    @Override
    protected int layoutId() {
        return R.layout.tp_fragment_vip;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVipInfoLoadingView = view.findViewById(R.id.tp_vip_info_loading_view);
        mProductLoadingView = view.findViewById(R.id.tp_vip_product_loading_view);
        mAvatarView = view.findViewById(R.id.tp_vip_user_avatar_view);


        mUsernameTV = view.findViewById(R.id.tp_vip_username_tv);
        mVipInfoTV = view.findViewById(R.id.tp_vip_info_tv);

        mBuyBtn = view.findViewById(R.id.tp_vip_buy_btn);
        mBuyBtn.setOnClickListener(v -> onBuyClick(v));

        var productRecyclerView = view.<RecyclerView>findViewById(R.id.tp_vip_product_recycler_view);

        var layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        productRecyclerView.setLayoutManager(layoutManager);

        var itemDecoration = new HorizonSpacingItemDecoration();
        // Only the gap between adjacent products is set here; the adapter sizes each item to fit
        // three across.
        itemDecoration.setMiddleSpacing(ResUtils.dp2px(10));
        productRecyclerView.addItemDecoration(itemDecoration);

        productRecyclerView.setAdapter(mProductAdapter);

        var equityRecyclerView = view.<RecyclerView>findViewById(R.id.tp_vip_equity_recycler_view);
        equityRecyclerView.setAdapter(new TPVipEquityAdapter());

        mProductPresenter = new TPVipProductPresenter(getActivity());
        mProductPresenter.attachView(this);

        mVipInfoPresenter = new TPVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);

        mPayPresenter = new TPVipPayPresenter(getActivity());
        mPayPresenter.attachView(this);

        // The handler must exist before any pay reply arrives, because onAlipayResult and
        // onWxPayResult call it directly.
        mPayHandler = new NPPayHandler(getActivity());
        mPayHandler.setOnPayResultListener(mPayResultListener);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Runs on every appearance, so the name, avatar and membership state are refreshed when
        // the user comes back to the page.
        setupUserInfo();
        mVipInfoPresenter.getVipInfo();

        // Products are fetched only while the adapter holds none, so a list already shown keeps
        // its selection. An empty reply leaves the adapter empty, so the next appearance fetches
        // again.
        if (mProductAdapter.isEmpty()) {
            mProductPresenter.getProductList();
        }
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view destroyed before onViewCreated assigned the presenters. The
        // presenters only call back while hasAttachedView holds.
        if (mProductPresenter != null) {
            mProductPresenter.detachView();
        }

        if (mVipInfoPresenter != null) {
            mVipInfoPresenter.detachView();
        }

        if (mPayPresenter != null) {
            mPayPresenter.detachView();
        }

        super.onDestroyView();
    }

    private void setupUserInfo() {
        mUsernameTV.setText(NPAccountManager.username());
        mAvatarView.setAvatar(NPAccountManager.userAvatar());
    }

    private void updateVipInfo(TPVipInfoData infoData) {
        // Membership picks both the status line and the button label: a member sees the expiry
        // date and a renew label, anyone else sees a not-purchased note and a buy-now label.
        if (infoData.isVip) {
            mVipInfoTV.setText(StringUtils.format("会员有效期至: %s", infoData.expireDesc));
            mBuyBtn.setText("续费会员");
        } else {
            mVipInfoTV.setText("暂未购买会员");
            mBuyBtn.setText("立即购买");
        }
    }

    private void onBuyClick(View view) {
        // Null means nothing is selected, which also happens after the user taps the selected
        // product again, because the adapter deselects on reselect.
        var itemData = mProductAdapter.getSelectedItemData();

        if (itemData == null) {
            ToastUtils.toast("请选择会员套餐");
            return;
        }

        var pickerDialogFragment = new NPPayMethodPickerDialogFragment();
        // The picker gets the current price parsed from its string form, e.g. "29.9" becomes 29.9.
        pickerDialogFragment.setArgAmount(StringUtils.parseDouble(itemData.nowPrice));

        pickerDialogFragment.showWithResult(self(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                // itemData was captured at click time, so the product bought is the one selected
                // when the button was pressed.
                NPPayMethod payMethod = NPPayMethodPickerDialogFragment.getPayMethodFrom(result);
                commitBuy(itemData, payMethod);
            }
        });
    }

    private void commitBuy(TPVipProductItemData itemData, NPPayMethod payMethod) {
        var payReq = new TPVipPayReq();
        payReq.id = itemData.productId;
        payReq.setPayMethod(payMethod);

        // The method also goes to the presenter, which uses it to choose the request code that
        // routes the reply.
        mPayPresenter.pay(payReq, payMethod);
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // 12544: vip info request, 12288: product list request
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.startAnimating();
            return true;
        }

        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            mProductLoadingView.startAnimating();
            return true;
        }

        // Returns true only for the two requests that have a spinner; any other code gets false.
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.stopAnimating();
            return true;
        }

        if (requestCode == NPBasePresenter.sREQUEST_CODE_GET) {
            mProductLoadingView.stopAnimating();
            return true;
        }

        return false;
    }

    @Override
    public void onGetProductList(ArrayList<TPVipProductItemData> dataList) {
        mProductAdapter.setDataList(dataList);
    }

    @Override
    public void onGetVipInfo(TPVipInfoData vipInfoData) {
        updateVipInfo(vipInfoData);
    }

    /**
     * Receives the outcome of the Alipay and WeChat flows started through mPayHandler. A balance
     * payment never passes through here and ends in onBalancePaySuccess instead.
     */
    private final NPPayHandler.OnPayResultListener mPayResultListener = new NPPayHandler.OnPayResultListener() {
        @Override
        public void onPaySuccess(NPPayMethod payMethod) {
            alertPaySuccess();
        }

        @Override
        public boolean onPayFailed(NPPayMethod payMethod, String errMsg) {
            return false;
        }
    };

    private void alertPaySuccess() {
        // The alert's action refetches the membership info, so the expiry and button label reflect
        // the purchase.
        NPAlertDialog.alert(getContext(), "购买成功", action -> mVipInfoPresenter.getVipInfo());
    }

    @Override
    public void onBalancePaySuccess() {
        alertPaySuccess();
    }

    @Override
    public void onAlipayResult(String alipaySign) {
        mPayHandler.handAliPay(alipaySign);
    }

    @Override
    public void onWxPayResult(TPVipPayRes.TPPayModel model) {
        // Copies the server's prepay fields one to one into the WeChat SDK request. timeStamp is a
        // String there, so the numeric timestamp is converted.
        var payReq = new PayReq();
        payReq.appId = model.appid;
        payReq.partnerId = model.partnerid;
        payReq.prepayId = model.prepayid;
        payReq.nonceStr = model.noncestr;
        payReq.timeStamp = String.valueOf(model.timestamp);
        payReq.packageValue = model.packageStr;
        payReq.sign = model.sign;

        mPayHandler.handleWxPay(payReq);
    }
}
