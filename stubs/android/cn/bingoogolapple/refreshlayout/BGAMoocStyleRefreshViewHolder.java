// Stand-in for the BGA refresh layout library's image-filling refresh header: keeps its image and colour.
package cn.bingoogolapple.refreshlayout;

import android.content.Context;

public class BGAMoocStyleRefreshViewHolder extends BGARefreshViewHolder {
    private int originalImage;
    private int ultimateColor;

    public BGAMoocStyleRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    public void setOriginalImage(int originalImage) {
        this.originalImage = originalImage;
    }

    public void setUltimateColor(int ultimateColor) {
        this.ultimateColor = ultimateColor;
    }
}
