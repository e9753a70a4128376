/*
 * Reads the app's user-facing strings once, when constructed with a Context, and keeps them in
 * public fields that screens read directly instead of calling getString themselves. The
 * constructor is the only place the values are filled, with one getString call per assigned field.
 * The strings therefore match the Context's configuration at that moment and do not follow later
 * language or configuration changes. WebActivity, for example, builds one in onCreate and reads
 * its button captions, loading text and hotspot prompt from it.
 */
package com.valletro.sesc;

import android.content.Context;

/**
 * The fields are public and not final, so any holder can overwrite a value, and every other reader
 * of the same instance then sees the change.
 */
public class StringResources {

    public String placeholderText;
    public String permissionsFailureMessage;
    /**
     * WebActivity uses yesButton and noButton on its wifi confirmation dialog and cancelButton on
     * its progress dialog.
     */
    public String okButton;
    public String noButton;
    public String yesButton;
    public String andLabel;
    public String cancelButton;

    public String addCameraLabel;
    public String addNewCameraLabel;
    public String addShareCameraLabel;
    public String editCameraLabel;
    public String removeCameraLabel;

    /**
     * The password texts come from separate resources: new_password and passwordConfirm are
     * distinct from password, and mismatchPasswordMessage reads mismatchpassword.
     */
    public String passwordLabel;
    public String newPasswordLabel;
    public String passwordConfirmLabel;
    public String mismatchPasswordMessage;
    public String serialLabel;
    public String cameraLabel;
    public String actionLabel;
    public String alertLabel;

    /**
     * The first two read resources spelled nocmaera and nocmaeraselected, so search for those
     * names when changing their wording.
     */
    public String noCameraMessage;
    public String noCameraSelectedMessage;
    public String noShareCameraMessage;
    public String cameraRemoveFailMessage;
    public String cameraRemoveSuccessMessage;

    /**
     * mdnLabel reads R.string.mdn, while invalidMdnMessage further down reads R.string.invalidMDN,
     * so the two can be worded independently.
     */
    public String mdnLabel;
    public String badInputMessage;
    public String noCapturesMessage;
    public String capturesBetweenMessage;
    public String systemSerialLabel;
    public String systemExistsMessage;
    public String viewCapturesLabel;
    public String excessCaptureMessage;
    public String loginFailMessage;
    public String systemAccessMessage;
    public String noNetworkMessage;
    public String updateSettingsLabel;
    public String settingsViaSmsLabel;
    public String settingsViaNetworkLabel;
    public String updateSettingsSuccessMessage;
    public String updateSettingsFailMessage;
    public String confirmationLabel;
    /**
     * WebActivity shows this text in its progress dialog while it checks for the camera hotspot
     * and returns to the start page.
     */
    public String loadingMessage;
    public String downloadingMessage;
    public String waitMessage;
    public String hotspotConnectLabel;
    public String hotspotConnectWarningMessage;

    public String startTimeLabel;
    public String endTimeLabel;

    /**
     * invalidPasswordMessage and minPasswordMessage read separate resources, invalidpassword and
     * minpassword, so each can be worded on its own.
     */
    public String invalidMdnMessage;
    public String invalidPasswordMessage;
    public String invalidDateTimeMessage;
    public String serverUnreachableMessage;
    public String cameraNameLabel;
    public String settingsUpdateLabel;
    public String smsUpdateLabel;
    public String networkUpdateLabel;
    public String smsOnlyWarningMessage;

    public String topupAppNotFoundMessage;
    public String topupUrlNoneMessage;
    public String topupAppNoneMessage;

    public String minPasswordMessage;
    public String noVideoMessage;
    public String searchByDateLabel;
    public String searchByOrderLabel;
    public String noCameraCapturesMessage;
    public String videoBufferingMessage;
    public String videoStartSoonMessage;

    public String editSearchTimesLabel;
    public String operationCanceledMessage;

    public String displayOrderLabel;

    public String guestNoAccessMessage;

    /**
     * addAlertContactFailMessage, addAlertContactExistFailMessage and addContactFailMessage are
     * three distinct resources, so editing one failure text leaves the other two unchanged.
     */
    public String videoDurationLabel;
    public String alertNameLabel;
    public String alertNumberLabel;
    public String alertEmailLabel;
    public String addAlertContactLabel;
    public String removeAlertContactLabel;
    public String addAlertContactFailMessage;
    public String addAlertContactExistFailMessage;
    public String addContactPassMessage;
    public String removeContactPassMessage;
    public String removeContactFailMessage;
    public String noAlertContactsMessage;
    public String selectCameraLabel;
    public String noCameraForAlertMessage;
    public String removeContactConfirmMessage;
    public String addContactFailMessage;
    public String shareAlreadyMessage;

    public String shareStopMessage;
    public String shareExpiredMessage;
    public String shareRemoveLabel;
    public String shareRemovedMessage;

    public String shareAddConfirmMessage;
    public String cameraRemoveConfirmMessage;
    public String shareMaxExceededMessage;
    public String shareCountExceededMessage;
    public String maxCamerasMessage;

    public String aboutLabel;
    public String aboutAppNameLabel;
    public String aboutAppCompanyLabel;
    public String aboutAppVersionLabel;
    public String aboutAppRightsLabel;
    public String aboutAppStartYearLabel;
    public String closeLabel;
    public String shareNotMessage;

    public String setDateLabel;
    public String setTimeLabel;
    public String dateLabel;
    public String timeLabel;

    public String setLabel;

    public String systemStorageLabel;
    public String systemBatteryLabel;
    public String systemUpdateLabel;
    public String systemSerialNumberLabel;

    // Constructor
    StringResources(Context context) {
        // A null context throws NullPointerException on this first getString call, before any
        // field is set.
        permissionsFailureMessage = context.getString(R.string.permissionsFailure);
        okButton = context.getString(R.string.ok);
        noButton = context.getString(R.string.no);
        yesButton = context.getString(R.string.yes);
        andLabel = context.getString(R.string.and);
        cancelButton = context.getString(R.string.cancel);

        // These calls follow the field declarations in order, but the order has no effect because
        // each call writes only its own field.
        addCameraLabel = context.getString(R.string.add_camera);
        addNewCameraLabel = context.getString(R.string.addNewCamera);
        addShareCameraLabel = context.getString(R.string.addShareCamera);
        editCameraLabel = context.getString(R.string.edit_camera);
        removeCameraLabel = context.getString(R.string.remove_camera);
        passwordLabel = context.getString(R.string.password);
        newPasswordLabel = context.getString(R.string.new_password);
        passwordConfirmLabel = context.getString(R.string.passwordConfirm);
        mismatchPasswordMessage = context.getString(R.string.mismatchpassword);
        serialLabel = context.getString(R.string.serial);
        // cameraLabel comes from R.string.ncamera, not from a resource named camera.
        cameraLabel = context.getString(R.string.ncamera);
        actionLabel = context.getString(R.string.action);
        alertLabel = context.getString(R.string.alert);

        noCameraMessage = context.getString(R.string.nocmaera);
        noCameraSelectedMessage = context.getString(R.string.nocmaeraselected);
        noShareCameraMessage = context.getString(R.string.noShareCamera);
        cameraRemoveFailMessage = context.getString(R.string.cameraremovefail);
        cameraRemoveSuccessMessage = context.getString(R.string.cameraremoveSuccess);

        mdnLabel = context.getString(R.string.mdn);
        badInputMessage = context.getString(R.string.badinput);
        noCapturesMessage = context.getString(R.string.nocaptures);
        capturesBetweenMessage = context.getString(R.string.capturesbtw);
        systemSerialLabel = context.getString(R.string.systemserial);
        systemExistsMessage = context.getString(R.string.systemexists);
        viewCapturesLabel = context.getString(R.string.viewcaptures);
        excessCaptureMessage = context.getString(R.string.excesscapture);
        loginFailMessage = context.getString(R.string.loginfail);
        systemAccessMessage = context.getString(R.string.systemaccess);
        noNetworkMessage = context.getString(R.string.nonetwork);
        updateSettingsLabel = context.getString(R.string.updatesettings);
        // These via-SMS and via-network labels are separate from smsUpdateLabel and
        // networkUpdateLabel further down, which read smsUpdate and networkUpdate.
        settingsViaSmsLabel = context.getString(R.string.settings_via_sms);
        settingsViaNetworkLabel = context.getString(R.string.settings_via_network);
        // The success text reads the resource named updatesettingssucccess, so use that exact name
        // when searching for it.
        updateSettingsSuccessMessage = context.getString(R.string.updatesettingssucccess);
        updateSettingsFailMessage = context.getString(R.string.updatesettingsfail);

        confirmationLabel = context.getString(R.string.confirmation);
        loadingMessage = context.getString(R.string.loading);
        downloadingMessage = context.getString(R.string.downloading);
        waitMessage = context.getString(R.string.wait);

        // WebActivity.loadSite joins hotspotConnectLabel, a space, the camera label, " (SSID ",
        // the serial, ")? " and then hotspotConnectWarningMessage. For example, a label of Front
        // and a serial of X1 give "<label> Front (SSID X1)? <warning>".
        hotspotConnectLabel = context.getString(R.string.hotspotConnect);
        hotspotConnectWarningMessage = context.getString(R.string.hotspotConnectWarning);
        startTimeLabel = context.getString(R.string.startTime);
        endTimeLabel = context.getString(R.string.endTime);

        invalidMdnMessage = context.getString(R.string.invalidMDN);
        invalidPasswordMessage = context.getString(R.string.invalidpassword);
        invalidDateTimeMessage = context.getString(R.string.invaliddatetime);
        serverUnreachableMessage = context.getString(R.string.serverUnreachable);
        cameraNameLabel = context.getString(R.string.cameraName);
        settingsUpdateLabel = context.getString(R.string.settingsUpdate);
        smsUpdateLabel = context.getString(R.string.smsUpdate);
        networkUpdateLabel = context.getString(R.string.networkUpdate);
        smsOnlyWarningMessage = context.getString(R.string.smsOnlyWarning);

        topupAppNotFoundMessage = context.getString(R.string.topupAppNotFound);
        topupUrlNoneMessage = context.getString(R.string.topupUrlNone);
        topupAppNoneMessage = context.getString(R.string.topupAppNone);

        minPasswordMessage = context.getString(R.string.minpassword);
        noVideoMessage = context.getString(R.string.noVideo);
        searchByDateLabel = context.getString(R.string.searchByDate);
        searchByOrderLabel = context.getString(R.string.searchByOrder);
        noCameraCapturesMessage = context.getString(R.string.noCameraCaptures);
        videoBufferingMessage = context.getString(R.string.videoBuffering);
        videoStartSoonMessage = context.getString(R.string.videoStartSoon);

        editSearchTimesLabel = context.getString(R.string.editsearchtimes);
        operationCanceledMessage = context.getString(R.string.operationCanceled);
        displayOrderLabel = context.getString(R.string.displayOrder);

        // guestNoAccessMessage is filled like every other field, and callers decide when to show
        // it.
        guestNoAccessMessage = context.getString(R.string.guestNoAccess);

        videoDurationLabel = context.getString(R.string.videoDuration);
        alertNameLabel = context.getString(R.string.alertName);
        alertNumberLabel = context.getString(R.string.alertNumber);
        alertEmailLabel = context.getString(R.string.alertEmail);
        addAlertContactLabel = context.getString(R.string.addAlertContact);
        removeAlertContactLabel = context.getString(R.string.removeAlertContact);
        addAlertContactFailMessage = context.getString(R.string.addAlertContactFail);
        addAlertContactExistFailMessage = context.getString(R.string.addAlertContactExistFail);
        addContactPassMessage = context.getString(R.string.addContactPass);
        removeContactPassMessage = context.getString(R.string.removeContactPass);
        removeContactFailMessage = context.getString(R.string.removeContactFail);
        noAlertContactsMessage = context.getString(R.string.noAlertContacts);
        selectCameraLabel = context.getString(R.string.selectCamera);
        // noCameraForAlertMessage reads the resource named noCmaeraForAlert.
        noCameraForAlertMessage = context.getString(R.string.noCmaeraForAlert);
        removeContactConfirmMessage = context.getString(R.string.removeContactConfirm);
        addContactFailMessage = context.getString(R.string.addContactFail);
        shareAlreadyMessage = context.getString(R.string.shareAlready);

        shareStopMessage = context.getString(R.string.shareStop);
        shareExpiredMessage = context.getString(R.string.shareExpired);
        shareRemoveLabel = context.getString(R.string.shareRemove);
        shareRemovedMessage = context.getString(R.string.shareRemoved);

        shareAddConfirmMessage = context.getString(R.string.shareAddConfirm);
        cameraRemoveConfirmMessage = context.getString(R.string.cameraRemoveConfirm);
        shareMaxExceededMessage = context.getString(R.string.shareMaxExceeded);
        shareCountExceededMessage = context.getString(R.string.shareCountExceeded);
        maxCamerasMessage = context.getString(R.string.maxCameras);

        // The about texts, including aboutAppStartYear, are kept as plain strings, and nothing
        // here formats or parses them.
        aboutLabel = context.getString(R.string.about);
        aboutAppNameLabel = context.getString(R.string.aboutAppName);
        aboutAppCompanyLabel = context.getString(R.string.aboutAppCompany);
        aboutAppVersionLabel = context.getString(R.string.aboutAppVersion);
        aboutAppRightsLabel = context.getString(R.string.aboutAppRights);
        aboutAppStartYearLabel = context.getString(R.string.aboutAppStartYear);
        closeLabel = context.getString(R.string.close);
        shareNotMessage = context.getString(R.string.shareNot);

        setDateLabel = context.getString(R.string.setDate);
        setTimeLabel = context.getString(R.string.setTime);
        dateLabel = context.getString(R.string.date);
        timeLabel = context.getString(R.string.time);

        // setLabel reads the generic set resource, which is separate from setDate and setTime
        // above.
        setLabel = context.getString(R.string.set);

        systemStorageLabel = context.getString(R.string.systemStorage);
        systemBatteryLabel = context.getString(R.string.systemBattery);
        systemUpdateLabel = context.getString(R.string.systemUpdate);
        // R.string.systemSerial and R.string.systemserial, which is used for systemSerialLabel,
        // differ only in case, but they are separate fields, so the two labels can hold different
        // text.
        systemSerialNumberLabel = context.getString(R.string.systemSerial);
    }
}
