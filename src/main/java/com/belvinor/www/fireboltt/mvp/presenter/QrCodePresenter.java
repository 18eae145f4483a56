/*
 * Fetches a QR code URL for the connected device and hands it to a ToastView. The stored "mac"
 * preference is stripped of colons and sent through the model's submitFeedback call. A successful
 * non-empty string result goes to showMessage; any other answer, or an error, shows the empty
 * state.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import android.text.TextUtils;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.base.Presenter;
import com.belvinor.www.fireboltt.contract.FeedbackModel;
import com.belvinor.www.fireboltt.contract.ToastView;
import com.belvinor.www.fireboltt.mvp.repository.FeedbackRepository;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.belvinor.www.fireboltt.http.BaseEntity;

public class QrCodePresenter extends BasePresenter<FeedbackModel, ToastView> implements Presenter {

    public QrCodePresenter(ToastView view) {
        super(view);
    }

    @Override
    protected FeedbackModel createModel() {
        return new FeedbackRepository(context);
    }

    public void requestQrCode() {

        String macHead = (String) SpUtils.get(context, "mac", "");
        // For example, AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
        String mmkvMacAddress = macHead.replaceAll(":", "");

        // The same stripped address fills both arguments of submitFeedback.
        addDisposable(model.submitFeedback(mmkvMacAddress, mmkvMacAddress).compose(RxSchedulers.applySchedulers()).subscribe(this::onQrCodeResult, this::onQrCodeError));
    }

    private void onQrCodeResult(BaseEntity qrcodeBean) throws Exception {
        // TextUtils.isEmpty treats both a null and an empty payload as no result, which sends the
        // view to showEmpty.
        if (qrcodeBean.isSuccess() && !TextUtils.isEmpty((CharSequence) qrcodeBean.getData())) {
            String qrcodeUrl = (String) qrcodeBean.getData();
            LogUtils.debug(QrCodePresenter.class.getSimpleName(), "qrcodeUrl = " + qrcodeUrl);
            if (view != null) {
                view.showMessage(qrcodeUrl);
            }
        } else if (view != null) {
            view.showEmpty();
        }
    }

    private void onQrCodeError(Throwable throwable) throws Exception {
        if (view != null) {
            view.showEmpty();
        }
    }

}
