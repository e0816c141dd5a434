/*
 * Hands out shared screen data from one instance: a fixed list of the two subject categories, and
 * the ad setting of a place. The ad setting is read fresh from SPUtils on every call, so a changed
 * preference shows on the next call.
 */
package com.zalvenor.dldjk.helper;

import com.leon.core.utils.SPUtils;
import com.zalvenor.dldjk.AppApplication;
import com.zalvenor.dldjk.entity.AdvertConfEntity;
import com.zalvenor.dldjk.entity.CommonCategoryEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Data the screens share: the question categories of the exam prep page and the ad settings.
 */
public class CommonDataHelper {

    private static final CommonDataHelper instance = new CommonDataHelper();

    private CommonDataHelper() {
    }

    public static CommonDataHelper getInstance() {
        return instance;
    }

    /**
     * The two subjects of the theory test, one per page of the prep screen.
     */
    public List<CommonCategoryEntity> getCommonCategoryEntity() {
        // A new list is built per call, so a caller can change its copy without affecting other
        // callers.
        List<CommonCategoryEntity> list = new ArrayList<>();
        list.add(new CommonCategoryEntity("科目一"));
        list.add(new CommonCategoryEntity("科目四"));
        return list;
    }

    /**
     * The ad setting of a place as adConfig stored it: 13 the question pages, 14 the question PDFs.
     * Null when that ad is switched off or the place is unknown.
     */
    public AdvertConfEntity getAdvertConfEntity(int adPlace) {
        SPUtils sp = SPUtils.getInstance(AppApplication.getInstance());
        // The show switch is checked before the id and seconds are read, so a switched-off place
        // yields null rather than an empty setting.
        if (adPlace == 13 && sp.getExamsDriveAdShow()) {
            return new AdvertConfEntity(sp.getExamsDriveAdId(), sp.getExamsDriveShowSecond());
        } else if (adPlace == 14 && sp.getPDFAdShow()) {
            return new AdvertConfEntity(sp.getPDFAdId(), sp.getPDFShowSecond());
        }
        return null;
    }
}
