/*
 * Holds this device's settings as a Properties object loaded from settings.properties. Getters
 * read from memory and return a default for each key that is absent. Each setter changes one key
 * and rewrites the whole file at once. The company and access role are kept in memory only and are
 * never saved. getInstance keeps one instance per data folder and makes a new one, with no company
 * or role, when the folder changes.
 */
package snr.keikopos.data;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Properties;
import snr.keikopos.db.entities.HakAkses;
import snr.keikopos.db.entities.Perusahaan;
import snr.keikopos.models.ReceiptFormat;

/**
 * This device's settings, kept in settings.properties in the data folder, and the company and
 * access read from the database at start. Getters and setters give Kotlin callers both
 * sessionManager.x = v and sessionManager.setX(v).
 */
public class SessionManager {
    /**
     * Replaced by getInstance whenever dataDir() no longer matches this instance's folder.
     */
    private static SessionManager instance;
    private final File file;
    private final Properties props = new Properties();
    private Perusahaan currentPerusahaan;
    private HakAkses currentHakAkses;

    /**
     * When the file does not exist, props stays empty and every getter returns its default. A read
     * failure is rethrown as UncheckedIOException.
     */
    private SessionManager(File dir) {
        file = new File(dir, "settings.properties");
        if (file.exists()) {
            try (Reader in = new FileReader(file)) { props.load(in); } catch (IOException e) { throw new UncheckedIOException(e); }
        }
    }

    /** The data folder: system property pos.data, else environment variable POS_DATA, else ~/.pos-data. */
    public static File dataDir() {
        // The system property wins. When it is absent, getProperty returns the environment value,
        // and when both are null the folder is .pos-data in the user's home.
        String dir = System.getProperty("pos.data", System.getenv("POS_DATA"));
        return dir != null ? new File(dir) : new File(System.getProperty("user.home"), ".pos-data");
    }

    /** The session of the current data folder. */
    public static synchronized SessionManager getInstance() {
        // The folder is checked on every call, so changing pos.data during a run gives a new
        // instance on the next call. That new instance starts with null company and role until
        // they are set again. Callers that still hold the old instance keep writing to the old
        // file.
        if (instance == null || !instance.file.getParentFile().equals(dataDir())) instance = new SessionManager(dataDir());
        return instance;
    }

    /**
     * The default is used only when the key is absent. A stored empty string is returned as it is.
     */
    private String get(String key, String def) { return props.getProperty(key, def); }

    /**
     * A null value removes the key, so the matching getter returns its default again. The parent
     * folder is created first because the file may be the first one written there.
     */
    private synchronized void put(String key, Object value) {
        if (value == null) props.remove(key); else props.setProperty(key, value.toString());
        file.getParentFile().mkdirs();
        try (Writer out = new FileWriter(file)) { props.store(out, null); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /**
     * Only the text "true", in any letter case, reads as true. A missing key or any other text
     * reads as false.
     */
    private boolean flag(String key) { return Boolean.parseBoolean(get(key, "false")); }

    /**
     * Kept in memory only; startSession fills both from the database.
     */
    public Perusahaan getCurrentPerusahaan() { return currentPerusahaan; }
    public void setCurrentPerusahaan(Perusahaan v) { currentPerusahaan = v; }
    public HakAkses getCurrentHakAkses() { return currentHakAkses; }
    public void setCurrentHakAkses(HakAkses v) { currentHakAkses = v; }

    /**
     * Returns "T01" until a terminal ID is set. startSession binds the device to this ID.
     */
    public String getTerminalId() { return get("terminalId", "T01"); }
    public void setTerminalId(String v) { put("terminalId", v); }
    /**
     * The empty default is how startSession detects that no device ID has been made yet.
     */
    public String getDeviceId() { return get("deviceId", ""); }
    public void setDeviceId(String v) { put("deviceId", v); }
    public String getLokasi() { return get("lokasi", "UTAMA"); }
    public void setLokasi(String v) { put("lokasi", v); }
    public String getThemeOption() { return get("themeOption", "SYSTEM"); }
    public void setThemeOption(String v) { put("themeOption", v); }
    public String getStyleVariant() { return get("styleVariant", "DEFAULT"); }
    public void setStyleVariant(String v) { put("styleVariant", v); }
    public String getBarcodePrinterName() { return get("barcodePrinterName", ""); }
    public void setBarcodePrinterName(String v) { put("barcodePrinterName", v); }
    public String getPrinterName() { return get("printerName", ""); }
    public void setPrinterName(String v) { put("printerName", v); }
    /**
     * Kept as text; the default is "58".
     */
    public String getPrinterWidth() { return get("printerWidth", "58"); }
    public void setPrinterWidth(String v) { put("printerWidth", v); }
    public boolean getPrinterSupportAutocut() { return flag("printerSupportAutocut"); }
    public void setPrinterSupportAutocut(boolean v) { put("printerSupportAutocut", v); }
    public String getBarcodePrinterWidth() { return get("barcodePrinterWidth", "40"); }
    public void setBarcodePrinterWidth(String v) { put("barcodePrinterWidth", v); }
    public boolean getManualPrice() { return flag("manualPrice"); }
    public void setManualPrice(boolean v) { put("manualPrice", v); }
    public boolean getFlexiblePrice() { return flag("flexiblePrice"); }
    public void setFlexiblePrice(boolean v) { put("flexiblePrice", v); }
    public boolean getAutoQty() { return flag("autoQty"); }
    public void setAutoQty(boolean v) { put("autoQty", v); }
    public boolean getAutoDisc() { return flag("autoDisc"); }
    public void setAutoDisc(boolean v) { put("autoDisc", v); }
    public boolean getBukaMalam() { return flag("bukaMalam"); }
    public void setBukaMalam(boolean v) { put("bukaMalam", v); }
    /**
     * Double.parseDouble throws NumberFormatException for a stored value that is not a number. The
     * default "0" reads as 0.0.
     */
    public double getPointKonversi() { return Double.parseDouble(get("pointKonversi", "0")); }
    public void setPointKonversi(double v) { put("pointKonversi", v); }
    /**
     * The setter stores name(), so the value reads back through valueOf. A stored text that names
     * no ReceiptFormat constant makes valueOf throw IllegalArgumentException.
     */
    public ReceiptFormat getPrinterFormat() { return ReceiptFormat.valueOf(get("printerFormat", "POS")); }
    public void setPrinterFormat(ReceiptFormat v) { put("printerFormat", v.name()); }
    public boolean getSupportCashDrawer() { return flag("supportCashDrawer"); }
    public void setSupportCashDrawer(boolean v) { put("supportCashDrawer", v); }
    public boolean getCashDrawerOpenWithoutPrint() { return flag("cashDrawerOpenWithoutPrint"); }
    public void setCashDrawerOpenWithoutPrint(boolean v) { put("cashDrawerOpenWithoutPrint", v); }
    public boolean getSupportPoleDisplay() { return flag("supportPoleDisplay"); }
    public void setSupportPoleDisplay(boolean v) { put("supportPoleDisplay", v); }
    public String getPoleDisplayComPort() { return get("poleDisplayComPort", ""); }
    public void setPoleDisplayComPort(String v) { put("poleDisplayComPort", v); }
    /**
     * Returns null, not empty, when unset. Setting null removes the key.
     */
    public String getMuEmail() { return get("muEmail", null); }
    public void setMuEmail(String v) { put("muEmail", v); }
    public String getOperationMode() { return get("operationMode", "LOCAL"); }
    public void setOperationMode(String v) { put("operationMode", v); }
    public String getLocalServerIp() { return get("localServerIp", ""); }
    public void setLocalServerIp(String v) { put("localServerIp", v); }
    public String getCloudServerUrl() { return get("cloudServerUrl", ""); }
    public void setCloudServerUrl(String v) { put("cloudServerUrl", v); }

    /**
     * Both IAK settings return null, not empty, when unset.
     */
    public String getIakPhone() { return get("iakPhone", null); }
    public void setIakPhone(String v) { put("iakPhone", v); }
    public String getIakApiKey() { return get("iakApiKey", null); }
    public void setIakApiKey(String v) { put("iakApiKey", v); }
    public String getOcrApiKey() { return get("ocrApiKey", ""); }
    public void setOcrApiKey(String v) { put("ocrApiKey", v); }
    public String getOcrModel() { return get("ocrModel", ""); }
    public void setOcrModel(String v) { put("ocrModel", v); }
    public String getOcrProviders() { return get("ocrProviders", ""); }
    public void setOcrProviders(String v) { put("ocrProviders", v); }
    public String getOcrBaseUrl() { return get("ocrBaseUrl", ""); }
    public void setOcrBaseUrl(String v) { put("ocrBaseUrl", v); }

    /**
     * Each upsell setting is free text that defaults to empty.
     */
    public String getPulsaUpsell() { return get("pulsaUpsell", ""); }
    public void setPulsaUpsell(String v) { put("pulsaUpsell", v); }
    public String getPostpaidUpsell() { return get("postpaidUpsell", ""); }
    public void setPostpaidUpsell(String v) { put("postpaidUpsell", v); }
    public String getPlnUpsell() { return get("plnUpsell", ""); }
    public void setPlnUpsell(String v) { put("plnUpsell", v); }
    public String getEtollUpsell() { return get("etollUpsell", ""); }
    public void setEtollUpsell(String v) { put("etollUpsell", v); }
    public String getDataUpsell() { return get("dataUpsell", ""); }
    public void setDataUpsell(String v) { put("dataUpsell", v); }
    public String getGameUpsell() { return get("gameUpsell", ""); }
    public void setGameUpsell(String v) { put("gameUpsell", v); }
    public String getVoucherUpsell() { return get("voucherUpsell", ""); }
    public void setVoucherUpsell(String v) { put("voucherUpsell", v); }
    public String getPgnUpsell() { return get("pgnUpsell", ""); }
    public void setPgnUpsell(String v) { put("pgnUpsell", v); }
    public String getEmeteraiUpsell() { return get("emeteraiUpsell", ""); }
    public void setEmeteraiUpsell(String v) { put("emeteraiUpsell", v); }
    public String getOtherUpsell() { return get("otherUpsell", ""); }
    public void setOtherUpsell(String v) { put("otherUpsell", v); }
}
