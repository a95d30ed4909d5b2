// Stand-in for the PDF library's GlobalConfigurationService: keeps the viewer settings; PDFView uses the colours.
package udk.android.reader.view.pdf;
public class GlobalConfigurationService {
    private static final GlobalConfigurationService INSTANCE = new GlobalConfigurationService();
    int highlightColor32 = 0x66FFFF00, backgroundColor24 = 0xFFFFFF;
    public static GlobalConfigurationService getInstance() { return INSTANCE; }
    public void enableAdvancedMultimediaHandle(boolean b) {}
    public void setSmartNavigation(boolean b) {}
    public void setSmartInteractionRatio(float r) {}
    public void setHighlightColorForSearch32(int argb) { highlightColor32 = argb; }
    public void setDefaultBackgroundColor24(int rgb) { backgroundColor24 = rgb; }
    public void setZoomMax(float z) {}
    public void setZoomSensitivityForPinchEvent(int s) {}
    public void setPinchToZoom(boolean b) {}
    public void setContinuousScrollMode(int mode) {}
    public void setEbookMode(boolean b) {}
    public void setUseDefaultLinkAction(boolean b) {}
    public void setUseDefaultTextFunctionCopy(boolean b) {}
    public void setContinuousScrollNearPagePreview(boolean b) {}
    public void setFittingMode(int mode) {}
}
