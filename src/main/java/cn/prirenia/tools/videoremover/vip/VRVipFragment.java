/*
 * Membership purchase screen. It shows the user's avatar, name and membership status, a horizontal
 * list of plans and a list of benefits, and runs the purchase. onViewCreated wires two presenters
 * and a pay handler; the first appearance then sends the membership-info and plan-list requests,
 * whose loading indicators are driven by request code. A buy tap takes the selected plan, asks for
 * a payment method and sends the order. The product presenter answers with a balance success, an
 * Alipay sign or WeChat prepay fields, and the sign and prepay fields go to the pay handler. A
 * success shows a dialog whose confirmation reloads the membership info.
 */
package cn.prirenia.tools.videoremover.vip;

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
import cn.prirenia.common.features.pay.NPPayProductType;
import cn.prirenia.common.mvp.NPBasePresenter;
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.tools.copywriting.viewdata.CWVipInfoData;
import cn.prirenia.tools.copywriting.viewdata.CWVipProductItemData;
import cn.prirenia.tools.copywriting.vip.CWVipProductAdapter;
import cn.prirenia.tools.router.NPToolsRouter;
import cn.prirenia.uikit.fragment.UIFragment;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.HorizonSpacingItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

public class VRVipFragment extends BaseFragment implements VRVipInfoPresenter.IVipInfoView, VRVipProductPresenter.IVipProductView {

    private VRVipInfoPresenter mVipInfoPresenter;
    private VRVipProductPresenter mPayPresenter;

    private final CWVipProductAdapter mVipProductAdapter = new CWVipProductAdapter();
    private NPPayHandler mPayHandler;

    IndicatorView mVipInfoLoadingView;
    IndicatorView mProductLoadingView;
    CircleAvatarView mAvatarView;
    TextView mUsernameTV;
    TextView mVipInfoTV;
    NPTextView mBuyBtn;
    /**
     * Defaults to VIDEO_REMOVER; commitBuy copies it into each purchase request.
     */
    public NPPayProductType productType = NPPayProductType.VIDEO_REMOVER;

    /**
     * Static helper for other screens. The cancel action has no handler, and the confirm action
     * opens the membership page matching productType. Any type other than VIDEO_REMOVER or
     * VIDEO_TRANSLATE does nothing on confirm.
     */
    public static void alertVipRequire(UIFragment from, String msg, NPPayProductType productType) {
        NPAlertDialog dialog = new NPAlertDialog(from.getContext());
        dialog.dialogTitle = "温馨提示";
        dialog.dialogMessage = msg;
        dialog.addAction(new NPAlertDialog.Action("放弃", null));
        dialog.addAction(new NPAlertDialog.Action("立即开通", new NPAlertDialog.ActionHandler() {
            @Override
            public void onActionClick(NPAlertDialog.Action action) {
                if (productType == NPPayProductType.VIDEO_REMOVER) {
                    NPToolsRouter.gotoVideoRemoverVipPage(from);
                } else if (productType == NPPayProductType.VIDEO_TRANSLATE) {
                    NPToolsRouter.gotoVideoTranslateVipPage(from);
                }
            }
        }).setDestructiveStyle(R.color.ai_face_color_accent));
        dialog.show();
    }

    @Override
    protected int layoutId() {
        return R.layout.vr_fragment_vip;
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
        mBuyBtn.setOnClickListener(v -> onBuyClick(v));

        // This button routes through NPRouterExt to a separate membership page rather than to this
        // fragment's plans.
        view.findViewById(R.id.np_vip_btn).setOnClickListener(v -> NPRouterExt.pushPrireNiaVipPage(self()));

        RecyclerView productRV = view.findViewById(R.id.vip_product_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        productRV.setLayoutManager(layoutManager);
        HorizonSpacingItemDecoration itemDecoration = new HorizonSpacingItemDecoration();
        // 15 is in dp and is converted to pixels before the decoration uses it.
        itemDecoration.setMiddleSpacing(ResUtils.dp2px(15));
        productRV.addItemDecoration(itemDecoration);
        productRV.setAdapter(mVipProductAdapter);

        RecyclerView equityRV = view.findViewById(R.id.vip_equity_recycler_view);
        VRVipEquityAdapter equityAdapter = new VRVipEquityAdapter();
        equityRV.setAdapter(equityAdapter);

        // Presenters are created and attached here, before onViewAppearFirstly sends any request
        // through them.
        mVipInfoPresenter = new VRVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);

        mPayPresenter = new VRVipProductPresenter(getActivity());
        mPayPresenter.attachView(this);

        mPayHandler = new NPPayHandler(getActivity());
        // Alipay and WeChat payments started through the handler report back via
        // mPayResultListener.
        mPayHandler.setOnPayResultListener(mPayResultListener);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Avatar and name are refreshed from the account manager on every appearance. The network
        // data is loaded only on first appearance.
        updateUserInfo();
    }

    @Override
    public void onDestroyView() {
        // Null checks cover the case where onViewCreated never assigned the presenters. Detaching
        // before super makes the presenters' hasAttachedView checks drop late responses.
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
        // Both requests are sent with the waiting flag, so their codes reach onShowWaiting and
        // onHideWaiting.
        mVipInfoPresenter.getVipInfo();
        mPayPresenter.getVipProductList();
    }

    private void updateUserInfo() {
        mAvatarView.setAvatar(NPAccountManager.userAvatar());
        mUsernameTV.setText(NPAccountManager.username());
    }

    private void updateVipInfo(CWVipInfoData cwVipInfoData) {
        // The button label follows status: members get a renew label, others a buy label.
        // expireDesc is inserted as given into the expiry text.
        if (cwVipInfoData.isVip) {
            mVipInfoTV.setText(StringUtils.format("会员有效期至: %s", cwVipInfoData.expireDesc));
            mBuyBtn.setText("续费会员");
        } else {
            mVipInfoTV.setText("暂未购买会员");
            mBuyBtn.setText("立即购买");
        }
    }

    /**
     * A plan must be selected first. The picker's amount is parsed from the plan's nowPrice
     * string, and the purchase is sent only after the picker returns a result.
     */
    private void onBuyClick(View v) {
        CWVipProductItemData itemData = mVipProductAdapter.getSelectedItemData();
        if (itemData == null) {
            ToastUtils.toast("请选择会员套餐");
            return;
        }
        NPPayMethodPickerDialogFragment dialogFragment = new NPPayMethodPickerDialogFragment();
        dialogFragment.setArgAmount(StringUtils.parseDouble(itemData.nowPrice));
        dialogFragment.showWithResult(self(), (requestKey, result) -> {
            NPPayMethod payMethod = NPPayMethodPickerDialogFragment.getPayMethodFrom(result);
            commitBuy(itemData, payMethod);
        });
    }

    /**
     * The presenter derives the request code from payMethod, and that code decides which view
     * callback follows the response.
     */
    private void commitBuy(CWVipProductItemData itemData, NPPayMethod payMethod) {
        AFVipPayReq req = new AFVipPayReq();
        req.id = itemData.productId;
        req.setPayMethod(payMethod);
        req.setProductType(productType);
        mPayPresenter.pay(req, payMethod);
    }

    // 12544: vip info request, 12800: vip product list request
    @Override
    public boolean onShowWaiting(int requestCode) {
        // Returning true marks the indicator for this request as handled here. Other codes, such
        // as the purchase requests, return false and are left unhandled here.
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.startAnimating();
            return true;
        }
        if (requestCode == NPBasePresenter.sREQUEST_CODE_2) {
            mProductLoadingView.startAnimating();
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == NPBasePresenter.sREQUEST_CODE_1) {
            mVipInfoLoadingView.stopAnimating();
            return true;
        }
        if (requestCode == NPBasePresenter.sREQUEST_CODE_2) {
            mProductLoadingView.stopAnimating();
            return true;
        }
        return false;
    }

    @Override
    public void onGetVipInfo(CWVipInfoData vipInfoData) {
        updateVipInfo(vipInfoData);
    }

    @Override
    public void onGetVipProductList(ArrayList<CWVipProductItemData> vipProductItemDataList) {
        // Hands the wrapped plan list to the adapter, whose selection later drives onBuyClick.
        mVipProductAdapter.setDataList(vipProductItemDataList);
    }

    @Override
    public void onBalancePaySuccess() {
        // Balance payment has no client-side payment step, so the server's response already means
        // success.
        alertPaySuccess();
    }

    @Override
    public void onAliPay(String alipaySign) {
        mPayHandler.handAliPay(alipaySign);
    }

    @Override
    public void onWxPay(AFVipPayRes.AFpayModel afpayModel) {
        PayReq req = new PayReq();
        req.appId = afpayModel.appid;
        req.partnerId = afpayModel.partnerid;
        req.prepayId = afpayModel.prepayid;
        req.nonceStr = afpayModel.noncestr;
        // The numeric timestamp is converted because the SDK request field is a String.
        req.timeStamp = String.valueOf(afpayModel.timestamp);
        req.packageValue = afpayModel.packageStr;
        req.sign = afpayModel.sign;
        mPayHandler.handleWxPay(req);
    }

    private void alertPaySuccess() {
        // Confirming reloads membership info with the loading indicator, so the expiry text and
        // button label pick up the purchase.
        NPAlertDialog.alert(getContext(), "购买成功", action -> {
            mVipInfoPresenter.getVipInfo();
        });
    }

    /**
     * Alipay and WeChat successes reuse the same dialog as balance payment. Failures return false,
     * so nothing is handled here.
     */
    private final NPPayHandler.OnPayResultListener mPayResultListener = new NPPayHandler.OnPayResultListener() {
        @Override
        public void onPaySuccess(NPPayMethod payMethod) {
            alertPaySuccess();
        }

        @Override
        public boolean onPayFailed(NPPayMethod payMethod, String cause) {
            return false;
        }
    };
}
