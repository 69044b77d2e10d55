/*
 * Value object describing one banner request: the banner resource, ad spec, event listener,
 * optional auto-reload intervals and two display flags. Its constructor takes a bitmask that swaps
 * chosen arguments for defaults. equals, hashCode and toString all cover the same seven fields, so
 * requests with equal fields behave alike as map keys or set members.
 */
package app.banner.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ads.AdEventListener;

import io.velbevio.ads.AdController;

import kotlin.jvm.internal.Intrinsics;

public final class BannerRequest {
    public final int bannerResId;
    @NonNull public final AdController.AdSpec bannerType;
    @NonNull public final AdEventListener onBannerEventListener;
    @Nullable public final Long autoReloadTimeMs;
    @Nullable public final Long autoReloadDefaultTimeMs;
    public final boolean isShowDefaultBeforeLoad;
    /**
     * This is the only mutable field, and it feeds equals and hashCode. Changing it while the
     * request sits in a hash set or serves as a map key makes the entry unfindable.
     */
    public boolean isOnlyDefaultBanner;

    public BannerRequest(
            int bannerResId,
            @NonNull AdController.AdSpec bannerType,
            @NonNull AdEventListener onBannerEventListener,
            @Nullable Long autoReloadTimeMs,
            @Nullable Long autoReloadDefaultTimeMs,
            boolean isShowDefaultBeforeLoad,
            boolean isOnlyDefaultBanner,
            int defaultsMask) {
        this.bannerResId = bannerResId;
        this.bannerType = bannerType;
        this.onBannerEventListener = onBannerEventListener;
        // bits of defaultsMask replace the matching arguments with their default values
        this.autoReloadTimeMs = (defaultsMask & 8) != 0 ? null : autoReloadTimeMs;
        this.autoReloadDefaultTimeMs = (defaultsMask & 16) != 0 ? null : autoReloadDefaultTimeMs;
        this.isShowDefaultBeforeLoad = (defaultsMask & 0x20) != 0 ? true : isShowDefaultBeforeLoad;
        this.isOnlyDefaultBanner = (defaultsMask & 0x40) != 0 ? false : isOnlyDefaultBanner;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        // The same reference is equal at once. Otherwise only another BannerRequest matches, with
        // equal ids and flags and null-safe equality for the objects, where the Long intervals
        // compare by value.
        if (this != other) {
            if (other instanceof BannerRequest) {
                BannerRequest request = (BannerRequest)other;
                if (this.bannerResId == request.bannerResId && Intrinsics.areEqual(this.bannerType, request.bannerType) && Intrinsics.areEqual(this.onBannerEventListener, request.onBannerEventListener) && Intrinsics.areEqual(this.autoReloadTimeMs, request.autoReloadTimeMs) && Intrinsics.areEqual(this.autoReloadDefaultTimeMs, request.autoReloadDefaultTimeMs) && this.isShowDefaultBeforeLoad == request.isShowDefaultBeforeLoad && this.isOnlyDefaultBanner == request.isOnlyDefaultBanner) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Standard 31-multiplier fold over the fields equals compares, counting null as 0 and each
     * boolean as 1 or 0, so equal requests hash alike.
     */
    public int hashCode() {
        int result = this.bannerResId;
        int shifted = result * 31;
        AdController.AdSpec type = this.bannerType;
        result = (type != null ? type.hashCode() : 0) + shifted;
        result *= 31;
        AdEventListener eventListener = this.onBannerEventListener;
        result = (eventListener != null ? eventListener.hashCode() : 0) + result;
        result *= 31;
        Long reloadTime = this.autoReloadTimeMs;
        result = (reloadTime != null ? reloadTime.hashCode() : 0) + result;
        result *= 31;
        reloadTime = this.autoReloadDefaultTimeMs;
        result = (reloadTime != null ? reloadTime.hashCode() : 0) + result;
        result *= 31;
        boolean showDefault = this.isShowDefaultBeforeLoad;
        boolean flag = showDefault;
        if (showDefault) {
            flag = true;
        }

        // The last two steps turn a running value r into (r + 1) * 31 + 0 when
        // isShowDefaultBeforeLoad is true and isOnlyDefaultBanner is false.
        result = (result + (flag ? 1 : 0)) * 31;
        flag = this.isOnlyDefaultBanner;
        if (flag) {
            flag = true;
        }

        return result + (flag ? 1 : 0);
    }

    @NonNull
    public String toString() {
        return "BannerRequest(bannerResId=" + this.bannerResId + ", bannerType=" + this.bannerType + ", onBannerEventListener=" + this.onBannerEventListener + ", autoReloadTimeMs=" + this.autoReloadTimeMs + ", autoReloadDefaultTimeMs=" + this.autoReloadDefaultTimeMs + ", isShowDefaultBeforeLoad=" + this.isShowDefaultBeforeLoad + ", isOnlyDefaultBanner=" + this.isOnlyDefaultBanner + ")";
    }


}
