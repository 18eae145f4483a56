/*
 * Asks the model whether a given firmware number has an upgrade on the server. A usable response
 * is cached as Gson JSON in the "FIRMWARE_INFO" preferences file and passed to the view. A failed
 * or empty response, or an error, tells the view the upgrade step is finished. The request runs
 * through RxSchedulers.applySchedulers, and its subscription is registered with addDisposable so
 * BasePresenter can dispose it. createModel supplies the model from the presenter's context.
 */
package com.belvinor.www.fireboltt.mvp.presenter;

import com.belvinor.www.fireboltt.base.BasePresenter;
import com.belvinor.www.fireboltt.http.BaseEntity;
import com.belvinor.www.fireboltt.http.bean.UpgradeFirmwareBean;
import com.belvinor.www.fireboltt.contract.FirmwareModel;
import com.belvinor.www.fireboltt.contract.FirmwareView;
import com.belvinor.www.fireboltt.data.repository.FirmwareModelImpl;
import com.belvinor.www.fireboltt.util.LogUtils;
import com.belvinor.www.fireboltt.util.RxSchedulers;
import com.belvinor.www.fireboltt.util.SpUtils;
import com.google.gson.Gson;

public class FirmwarePresenter extends BasePresenter<FirmwareModel, FirmwareView> implements com.belvinor.www.fireboltt.contract.FirmwarePresenter {

    public FirmwarePresenter(FirmwareView view) {
        super(view);
    }

    /**
     * A response is usable only when isSuccess is true and data is non-null. A success with null
     * data therefore ends in showUpgradeFinished, not showUpgradeInfo.
     */
    private void handleFirmwareInfo(BaseEntity entity) throws Exception {
        if (entity.isSuccess() && entity.getData() != null) {
            UpgradeFirmwareBean upgradeFirmwareBean = (UpgradeFirmwareBean) entity.getData();
            LogUtils.debug(FirmwarePresenter.class.getSimpleName(), "requestServerFirmwareInfo = " + upgradeFirmwareBean.toString());
            // The cache is written before the view null check, so the bean is stored even when no
            // view is attached.
            SpUtils.putToFile(context, "FIRMWARE_INFO", "FIRMWARE_INFO_SERVICE", new Gson().toJson(upgradeFirmwareBean));
            if (view != null)
                view.showUpgradeInfo((UpgradeFirmwareBean) entity.getData());
        } else {
            if (view != null) view.showUpgradeFinished();
        }
    }

    /**
     * Errors are treated like an unusable response. Only a fixed message is logged, not the
     * throwable's details.
     */
    private void handleFirmwareError(Throwable throwable) throws Exception {
        if (view != null) view.showUpgradeFinished();
        LogUtils.debug(FirmwarePresenter.class.getSimpleName(), "requestServerFirmwareInfo error !!!");
    }

    /**
     * Requests the server's firmware info and shows it.
     */
    @Override
    public void requestFirmwareInfo(int firmwareNumber) {
        // firmwareNumber goes straight to checkFirmware. Every outcome reaches the view through one of
        // the two handlers.
        addDisposable(
                model.checkFirmware(firmwareNumber)
                        .compose(RxSchedulers.applySchedulers())
                        .subscribe(entity -> handleFirmwareInfo(entity),
                                throwable -> handleFirmwareError(throwable))
        );
    }

    @Override
    protected FirmwareModel createModel() {
        return new FirmwareModelImpl(context);
    }
}
