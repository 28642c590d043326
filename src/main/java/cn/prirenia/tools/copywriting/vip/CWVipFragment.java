/*
 * Drives the membership purchase screen: it shows the signed-in user, the current membership
 * status, a horizontal list of products and a fixed benefit list, and runs the purchase. Two
 * presenters feed it through the view callbacks, one for membership info and one for products and
 * payment, and NPPayHandler finishes third-party payments. Views, presenters and the pay handler
 * are created in onViewCreated, so they exist before onViewAppearFirstly starts the first loads. A
 * purchase goes from onBuyClick through the pay-method picker and commitBuy to the presenter's pay
 * request. It then ends either in the balance success callback or in an Alipay/WeChat hand-off
 * whose result returns through mPayResultListener, and each success path re-fetches membership
 * info.
 */
package cn.prirenia.tools.copywriting.vip;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.prirenia.common.base.BaseFragment;
import cn.prirenia.common.data.NPAccountManager;
import cn.prirenia.common.dialog.NPAlertDialog;
import cn.prirenia.common.features.pay.NPPayHandler;
import cn.prirenia.common.features.pay.NPPayMethod;
import cn.prirenia.common.features.pay.NPPayMethodPickerDialogFragment;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipInfoData;
import cn.prirenia.tools.copywriting.viewdata.CWVipProductItemData;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.HorizonSpacingItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

public class CWVipFragment extends BaseFragment
        implements CWVipInfoPresenter.IVipInfoView, CWVipProductPresenter.IVipProductView {

    IndicatorView mVipInfoLoadingView;
    IndicatorView mProductLoadingView;
    CircleAvatarView mAvatarView;
    TextView mUsernameTV;
    TextView mVipInfoTV;
    NPTextView mBuyBtn;

    /**
     * Created with the fragment so onBuyClick can read its selection; the product list itself
     * arrives later through onGetVipProductList.
     */
    private final CWVipProductAdapter mVipProductAdapter = new CWVipProductAdapter();

    private CWVipInfoPresenter mVipInfoPresenter;
    private CWVipProductPresenter mPayPresenter;
    private NPPayHandler mPayHandler;

    @Override
    protected int layoutId() {
        return R.layout.cw_fragment_vip;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVipInfoLoadingView = view.findViewById(R.id.vip_info_loading_view);
        mProductLoadingView = view.findViewById(R.id.vip_product_loading_view);

        mAvatarView = view.findViewById(R.id.vip_user_avatar_view);
        mUsernameTV = view.findViewById(R.id.vip_username_tv);
        mVipInfoTV = view.findViewById(R.id.vip_info_tv);

        mBuyBtn = view.findViewById(R.id.vip_buy_btn);
        mBuyBtn.setOnClickListener(this::onBuyClick);

        {
            View npVipBtn = view.findViewById(R.id.np_vip_btn);
            npVipBtn.setOnClickListener((v) -> {
                NPRouterExt.pushPrireNiaVipPage(self());
            });
        }

        {
            // Product cards scroll sideways with a 15 dp gap between neighbours; the adapter sizes
            // each card so that three fit across the screen.
            RecyclerView recyclerView = view.findViewById(R.id.vip_product_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);

            HorizonSpacingItemDecoration decoration = new HorizonSpacingItemDecoration();
            decoration.setMiddleSpacing(ResUtils.dp2px(15));
            recyclerView.addItemDecoration(decoration);
            recyclerView.setAdapter(mVipProductAdapter);
        }

        {
            RecyclerView recyclerView = view.findViewById(R.id.vip_equity_recycler_view);
            recyclerView.setAdapter(new CWVipEquityAdapter());
        }

        // Both presenters take the host activity and are bound to this fragment as their view;
        // they are rebuilt each time the view is created and detached in onDestroyView.
        mVipInfoPresenter = new CWVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);

        mPayPresenter = new CWVipProductPresenter(getActivity());
        mPayPresenter.attachView(this);

        // mPayResultListener is a field initialised when the fragment is constructed, so it is
        // already non-null when it is registered here.
        mPayHandler = new NPPayHandler(getActivity());
        mPayHandler.setOnPayResultListener(mPayResultListener);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();

        // Runs on every appearance, so avatar and name follow the current account when the user
        // comes back to this screen; membership info and products load only on the first
        // appearance.
        updateUserInfo();
    }

    @Override
    public void onDestroyView() {
        // The null checks cover a view that is destroyed before onViewCreated assigned the
        // presenters.
        if (mVipInfoPresenter != null) {
            mVipInfoPresenter.detachView();
        }
        if (mPayPresenter != null) {
            mPayPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    protected void onViewAppearFirstly() {
        // Relies on onViewCreated having created both presenters. These two requests carry
        // sREQUEST_CODE_1 and sREQUEST_CODE_2, the codes that onShowWaiting and onHideWaiting map
        // to the two IndicatorViews.
        mVipInfoPresenter.getVipInfo();
        mPayPresenter.getVipProductList();
    }

    private void updateUserInfo() {
        mAvatarView.setAvatar(NPAccountManager.userAvatar());
        mUsernameTV.setText(NPAccountManager.username());
    }

    private void updateVipInfo(CWVipInfoData infoData) {
        // isVip selects both the status line and the button label: a member sees the expiry
        // description and a renew label, and anyone else sees a not-purchased message and a
        // buy-now label.
        if (infoData.isVip) {
            mVipInfoTV.setText(StringUtils.format("会员有效期至: %s", infoData.expireDesc));
            mBuyBtn.setText("续费会员");
        }
        else {
            mVipInfoTV.setText("暂未购买会员");
            mBuyBtn.setText("立即购买");
        }
    }

    private void onBuyClick(View view) {
        // 购买会员请选择会员套餐
        CWVipProductItemData selectedItemData = mVipProductAdapter.getSelectedItemData();
        // A null selection covers both a list with no items and a card the user deselected by
        // tapping it again, since the adapter allows deselection on reselect.
        if (selectedItemData == null) {
            ToastUtils.toast("请选择会员套餐");
            return;
        }

        // 选择支付方式
        NPPayMethodPickerDialogFragment fragment = new NPPayMethodPickerDialogFragment();
        // The picker is passed the amount parsed from the product's nowPrice string. The result
        // lambda captures selectedItemData, so the product chosen at click time is the one bought
        // even if the selection changes while the picker is open.
        fragment.setArgAmount(StringUtils.parseDouble(selectedItemData.nowPrice));
        fragment.showWithResult(self(), (requestKey, result) -> {
            NPPayMethod payMethod = NPPayMethodPickerDialogFragment.getPayMethodFrom(result);
            commitBuy(selectedItemData, payMethod);
        });
    }

    private void commitBuy(CWVipProductItemData itemData, NPPayMethod payMethod) {
        // Only the product id and pay method are set here; the presenter adds the WeChat source
        // itself and picks the request code from payMethod.
        AFVipPayReq req = new AFVipPayReq();
        req.id = itemData.productId;
        req.setPayMethod(payMethod);
        mPayPresenter.pay(req, payMethod);
    }

    // 购买会员成功提示信息，并在购买成功的alert回调中获取会员信息刷新界面
    private void alertPaySuccess() {
        // Shared by the balance-payment callback and the third-party success listener, so every
        // success path ends with the same alert and refresh.
        NPAlertDialog.alert(getContext(), "购买成功", action -> mVipInfoPresenter.getVipInfo());
    }

    // region View interface

    @Override
    public boolean onShowWaiting(int requestCode) {
        // 12544: 会员信息请求, 12800: 会员套餐列表请求
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.startAnimating();
            return true;
        }
        else if (requestCode == NPBasePresenter.sREQUEST_CODE_2) {
            mProductLoadingView.startAnimating();
            return true;
        }

        // Any other request code returns false.
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        // Mirrors onShowWaiting: each of the two codes stops the indicator that onShowWaiting
        // started for it.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.stopAnimating();
            return true;
        }
        else if (requestCode == NPBasePresenter.sREQUEST_CODE_2) {
            mProductLoadingView.stopAnimating();
            return true;
        }

        return false;
    }

    @Override
    public void onGetVipInfo(CWVipInfoData infoData) {
        updateVipInfo(infoData);
    }

    @Override
    public void onGetVipProductList(ArrayList<CWVipProductItemData> list) {
        // Hands the presenter's new list straight to the adapter, which keeps that list object and
        // redraws.
        mVipProductAdapter.setDataList(list);
    }

    @Override
    public void onBalancePaySuccess() {
        alertPaySuccess();
    }

    @Override
    public void onAliPay(String alipaySign) {
        mPayHandler.handAliPay(alipaySign);
    }

    @Override
    public void onWxPay(AFVipPayRes.AFpayModel model) {
        // Copies the server's payment fields into the WeChat SDK request one to one; timeStamp
        // goes through String.valueOf because PayReq holds it as a String.
        PayReq req = new PayReq();
        req.appId = model.appid;
        req.partnerId = model.partnerid;
        req.prepayId = model.prepayid;
        req.nonceStr = model.noncestr;
        req.timeStamp = String.valueOf(model.timestamp);
        req.packageValue = model.packageStr;
        req.sign = model.sign;

        mPayHandler.handleWxPay(req);
    }

    // endregion


    // region Pay

    private final NPPayHandler.OnPayResultListener mPayResultListener = new NPPayHandler.OnPayResultListener() {
        @Override
        public void onPaySuccess(NPPayMethod payMethod) {
            alertPaySuccess();
        }

        @Override
        public boolean onPayFailed(NPPayMethod payMethod, String errMsg) {
            // A success reaches alertPaySuccess and refreshes membership info; a failure does
            // nothing here and returns false to NPPayHandler.
            return false;
        }
    };

    // endregion
}
