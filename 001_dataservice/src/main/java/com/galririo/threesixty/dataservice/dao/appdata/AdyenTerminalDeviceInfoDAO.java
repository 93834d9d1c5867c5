/*
 * Carries a snapshot of one payment terminal's identity, software, upgrade progress and status as
 * plain serializable fields. Each value is set and read independently through its getter and
 * setter, and no method checks, converts or relates one field to another. Every text field is null
 * and every flag false until a caller sets it, so readers must allow for partly filled instances.
 */
package com.galririo.threesixty.dataservice.dao.appdata;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's structure; adding,
 * removing or retyping a field makes instances serialized before the change fail to deserialize.
 */
public class AdyenTerminalDeviceInfoDAO implements Serializable {

    private String terminalId;
    private String terminalMacAddress;
    private String terminalConfiguredName;
    private String terminalBrand;
    private String terminalType;
    private String terminalSerialNumber;
    private String terminalApiVersion;
    private String terminalApiVersionUpgrade;
    private String upgradeLastReceivedInstallOrder;
    private String upgradeLastInstallOrderToSend;
    /**
     * Kept as text rather than a number, like the two upgrade fields above it, so any arithmetic
     * on the value needs parsing by the caller, and null must be handled first.
     */
    private String upgradeBytesReceived;
    private String terminalOsVersion;
    private String terminalHardwareVersion;
    /**
     * These two are single strings, so whatever structure their contents have is neither enforced
     * nor split out here.
     */
    private String terminalUnconfirmedBatches;
    private String terminalMerchantAccounts;
    /**
     * The field is named isBoarded but its accessors are isBoarded() and setBoarded, so bean-style
     * tools that go by the accessors see a property called boarded, not isBoarded.
     */
    private boolean isBoarded;
    /**
     * This flag and the two below default to false, so a fresh instance reads as not ready for a
     * new transaction and, by the comment on live, as a test terminal.
     */
    private boolean eventFlow;
    private String interfaceVersion;
    private boolean readyForTender; //	(boolean) Is the terminal available to receive a new transaction setup?
    private boolean live;           //	(boolean) Live or Test terminal-api.

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalMacAddress() {
        return terminalMacAddress;
    }

    public void setTerminalMacAddress(String terminalMacAddress) {
        this.terminalMacAddress = terminalMacAddress;
    }

    public String getTerminalConfiguredName() {
        return terminalConfiguredName;
    }

    public void setTerminalConfiguredName(String terminalConfiguredName) {
        this.terminalConfiguredName = terminalConfiguredName;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }

    public String getTerminalApiVersion() {
        return terminalApiVersion;
    }

    public void setTerminalApiVersion(String terminalApiVersion) {
        this.terminalApiVersion = terminalApiVersion;
    }

    public String getTerminalApiVersionUpgrade() {
        return terminalApiVersionUpgrade;
    }

    public void setTerminalApiVersionUpgrade(String terminalApiVersionUpgrade) {
        this.terminalApiVersionUpgrade = terminalApiVersionUpgrade;
    }

    public String getUpgradeLastReceivedInstallOrder() {
        return upgradeLastReceivedInstallOrder;
    }

    public void setUpgradeLastReceivedInstallOrder(String upgradeLastReceivedInstallOrder) {
        this.upgradeLastReceivedInstallOrder = upgradeLastReceivedInstallOrder;
    }

    public String getUpgradeLastInstallOrderToSend() {
        return upgradeLastInstallOrderToSend;
    }

    public void setUpgradeLastInstallOrderToSend(String upgradeLastInstallOrderToSend) {
        this.upgradeLastInstallOrderToSend = upgradeLastInstallOrderToSend;
    }

    public String getUpgradeBytesReceived() {
        return upgradeBytesReceived;
    }

    public void setUpgradeBytesReceived(String upgradeBytesReceived) {
        this.upgradeBytesReceived = upgradeBytesReceived;
    }

    public String getTerminalOsVersion() {
        return terminalOsVersion;
    }

    public void setTerminalOsVersion(String terminalOsVersion) {
        this.terminalOsVersion = terminalOsVersion;
    }

    public String getTerminalHardwareVersion() {
        return terminalHardwareVersion;
    }

    public void setTerminalHardwareVersion(String terminalHardwareVersion) {
        this.terminalHardwareVersion = terminalHardwareVersion;
    }

    public String getTerminalUnconfirmedBatches() {
        return terminalUnconfirmedBatches;
    }

    public void setTerminalUnconfirmedBatches(String terminalUnconfirmedBatches) {
        this.terminalUnconfirmedBatches = terminalUnconfirmedBatches;
    }

    public String getTerminalMerchantAccounts() {
        return terminalMerchantAccounts;
    }

    public void setTerminalMerchantAccounts(String terminalMerchantAccounts) {
        this.terminalMerchantAccounts = terminalMerchantAccounts;
    }

    public boolean isBoarded() {
        return isBoarded;
    }

    /**
     * No this. prefix is needed because the parameter is named boarded and does not hide the field
     * isBoarded.
     */
    public void setBoarded(boolean boarded) {
        isBoarded = boarded;
    }

    public boolean isEventFlow() {
        return eventFlow;
    }

    public void setEventFlow(boolean eventFlow) {
        this.eventFlow = eventFlow;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public void setInterfaceVersion(String interfaceVersion) {
        this.interfaceVersion = interfaceVersion;
    }

    public boolean isReadyForTender() {
        return readyForTender;
    }

    public void setReadyForTender(boolean readyForTender) {
        this.readyForTender = readyForTender;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }
}
