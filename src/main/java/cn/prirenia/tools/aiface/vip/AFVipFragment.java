/*
 * Drives the AI face-swap VIP screen: the user's avatar, name and membership state, a horizontal
 * list of purchasable plans, the privileges list, and the purchase itself. Two presenters fetch
 * the data, and the fragment implements both of their view interfaces, so responses arrive here as
 * callbacks. A purchase goes from the selected plan through a pay-method picker to
 * AFVipPayPresenter.pay. The response then either confirms a balance payment directly or goes to
 * NPPayHandler for Alipay or WeChat; on success both paths show an alert that refetches the VIP
 * info. The presenters and handler are created in onViewCreated and must exist before
 * onViewAppearFirstly issues the first requests.
 */
package cn.prirenia.tools.aiface.vip;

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
import cn.prirenia.common.router.NPRouterExt;
import cn.prirenia.common.ui.widget.CircleAvatarView;
import cn.prirenia.tools.R;
import cn.prirenia.tools.aiface.data.AFVipInfoData;
import cn.prirenia.tools.aiface.data.AFVipProductItemData;
import cn.prirenia.tools.aiface.model.AFVipPayReq;
import cn.prirenia.tools.aiface.model.AFVipPayRes;
import cn.prirenia.uikit.graphics.IndicatorView;
import cn.prirenia.uikit.recyclerview.HorizonSpacingItemDecoration;
import cn.prirenia.uikit.utils.ResUtils;
import cn.prirenia.uikit.utils.StringUtils;
import cn.prirenia.uikit.utils.ToastUtils;
import cn.prirenia.uikit.widget.NPTextView;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;

/**
 * AI换脸 VIP页面
 */
public class AFVipFragment extends BaseFragment implements AFVipInfoPresenter.AFVipInfoView,
        AFVipPayPresenter.AFVipPayView {

    /**
     * Spinners for the two initial loads, toggled by request code in onShowWaiting and
     * onHideWaiting.
     */
    IndicatorView mVipInfoLoadingView;
    IndicatorView mProductLoadingView;
    CircleAvatarView mAvatarView;
    TextView mUsernameTV;
    TextView mVipInfoTV;
    NPTextView mBuyBtn;
    /**
     * Created with the fragment and kept for its whole life; onBuyClick reads the chosen plan from
     * it.
     */
    final AFVipProductAdapter mVipProductAdapter = new AFVipProductAdapter();

    /// 会员信息接口请求器
    private AFVipInfoPresenter mVipInfoPresenter;

    // 支付接口请求器
    private AFVipPayPresenter mPayPresenter;

    // 支付处理器
    private NPPayHandler mPayHandler;


    @Override
    protected int layoutId() {
        return R.layout.ai_face_fragment_vip;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mVipInfoLoadingView = view.findViewById(R.id.vip_info_loading_view);
        mProductLoadingView = view.findViewById(R.id.vip_product_loading_view);

        mAvatarView = view.findViewById(R.id.vip_user_avatar_view);
        mUsernameTV = view.findViewById(R.id.vip_username_tv);
        mVipInfoTV = view.findViewById(R.id.vip_info_tv);

        mBuyBtn = view.findViewById(R.id.vip_buy_btn);
        mBuyBtn.setOnClickListener(this::onBuyClick);
        view.findViewById(R.id.np_vip_btn).setOnClickListener(v -> NPRouterExt.pushPrireNiaVipPage(self()));

        RecyclerView recyclerView = view.findViewById(R.id.vip_product_recycler_view);
        // Plans scroll sideways with a 15dp gap between cards, the same spacing
        // AFVipProductAdapter subtracts when sizing each card.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        HorizonSpacingItemDecoration decoration = new HorizonSpacingItemDecoration();
        decoration.setMiddleSpacing(ResUtils.dp2px(15));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(mVipProductAdapter);

        RecyclerView equityRecyclerView = view.findViewById(R.id.vip_equity_recycler_view);
        equityRecyclerView.setAdapter(new AFVipEquityAdapter());

        // Each presenter is attached right after creation so its callbacks can reach this
        // fragment; onDestroyView detaches them again.
        mVipInfoPresenter = new AFVipInfoPresenter(getActivity());
        mVipInfoPresenter.attachView(this);

        mPayPresenter = new AFVipPayPresenter(getActivity());
        mPayPresenter.attachView(this);

        mPayHandler = new NPPayHandler(getActivity());
        // mPayResultListener is set by a field initializer, so it is already assigned here even
        // though it is declared further down.
        mPayHandler.setOnPayResultListener(mPayResultListener);
    }

    @Override
    protected void onViewAppeared() {
        super.onViewAppeared();
        // Refreshes avatar and name from NPAccountManager each time the view appears, not only on
        // the first show.
        updateUserInfo();
    }

    @Override
    public void onDestroyView() {
        // Detaching before super lets the presenters drop late responses, since they deliver only
        // while hasAttachedView holds; the null checks cover presenters that were never created.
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
        // Both loads are sent once per fragment; the VIP info is requested again only after a
        // successful purchase.
        mVipInfoPresenter.getVipInfo();
        mPayPresenter.getVipProductList();
    }

    private void updateUserInfo() {
        mAvatarView.setAvatar(NPAccountManager.userAvatar());
        mUsernameTV.setText(NPAccountManager.username());
    }

    private void updateVipInfo(AFVipInfoData infoData) {
        // Members see their expiry date and a renew label on the buy button; others see a
        // not-purchased note and a buy-now label.
        if (infoData.isVip) {
            mVipInfoTV.setText(StringUtils.format("会员有效期至: %s", infoData.expireDesc));
            mBuyBtn.setText("续费会员");
        } else {
            mVipInfoTV.setText("暂未购买会员");
            mBuyBtn.setText("立即购买");
        }
    }

    @Override
    public boolean onShowWaiting(int requestCode) {
        // Returns true only for the two load requests that have their own spinner; any other code,
        // including every payment request, returns false.
        if (requestCode == AFVipInfoPresenter.REQUEST_GET_VIP_INFO) {
            mVipInfoLoadingView.startAnimating();
            return true;
        } else if (requestCode == AFVipPayPresenter.REQUEST_GET_VIP_PRODUCT_LIST) {
            mProductLoadingView.startAnimating();
            return true;
        }
        return false;
    }

    @Override
    public boolean onHideWaiting(int requestCode) {
        if (requestCode == AFVipInfoPresenter.REQUEST_GET_VIP_INFO) {
            mVipInfoLoadingView.stopAnimating();
            return true;
        } else if (requestCode == AFVipPayPresenter.REQUEST_GET_VIP_PRODUCT_LIST) {
            mProductLoadingView.stopAnimating();
            return true;
        }
        return false;
    }

    @Override
    public void onGetVipInfo(AFVipInfoData infoData) {
        updateVipInfo(infoData);
    }

    @Override
    public void onGetVipProductList(ArrayList<AFVipProductItemData> dataList) {
        mVipProductAdapter.setDataList(dataList);
    }

    // 购买vip按钮点击回调
    private void onBuyClick(View view) {
        // A null from the adapter means no plan is selected, so the user is asked to pick one
        // first.
        final AFVipProductItemData itemData = mVipProductAdapter.getSelectedItemData();
        if (itemData == null) {
            ToastUtils.toast("请选择会员套餐");
            return;
        }

        NPPayMethodPickerDialogFragment fragment = new NPPayMethodPickerDialogFragment();
        // The displayed price string is parsed into the amount the picker shows; itemData is final
        // so the result listener can capture it.
        fragment.setArgAmount(StringUtils.parseDouble(itemData.nowPrice));
        fragment.showWithResult(self(), new FragmentResultListener() {
            @Override
            public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
                NPPayMethod payMethod = NPPayMethodPickerDialogFragment.getPayMethodFrom(result);
                // Runs once the picker posts its result, carrying the chosen pay method into
                // commitBuy.
                commitBuy(itemData, payMethod);
            }
        });
    }

    // 请求提交购买请求
    private void commitBuy(final AFVipProductItemData itemData,
                           NPPayMethod payMethod) {

        final AFVipPayReq req = new AFVipPayReq();
        req.id = itemData.productId;
        // The method is stored on the request and also passed separately, so the presenter can
        // pick the request code that routes the response.
        req.setPayMethod(payMethod);
        mPayPresenter.pay(req, payMethod);
    }

    private final NPPayHandler.OnPayResultListener mPayResultListener = new NPPayHandler.OnPayResultListener() {
        @Override
        public void onPaySuccess(NPPayMethod payMethod) {
            alertPaySuccess();
        }

        @Override
        public boolean onPayFailed(NPPayMethod payMethod, String errMsg) {
            // Returns false and shows nothing of its own on failure.
            return false;
        }
    };

    private void alertPaySuccess() {

        // Dismissing the alert refetches the VIP info, so the expiry text and button label reflect
        // the new purchase.
        NPAlertDialog.alert(getContext(), "购买成功", action -> {
            mVipInfoPresenter.getVipInfo();
        });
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

        // Copies the server's prepay fields into the WeChat SDK request; timeStamp is a String
        // there, so the numeric timestamp is converted.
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
}
