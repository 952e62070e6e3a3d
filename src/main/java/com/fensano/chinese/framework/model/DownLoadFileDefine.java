/*
 * Maps each download category to a fixed folder name and joins that folder with caller-supplied
 * parts into an app path. buildPath and buildPathWithParts use the same switch of names and differ
 * only in how many leading parts come before the folder. Both drop null or empty parts and pass
 * the rest to FileUtils.createAppDirectory, returning its result. buildExpandPath chooses layers
 * under the expand folder, then appends id and filename as raw text.
 */
package com.fensano.chinese.framework.model;

import android.text.TextUtils;

import com.fensano.chinese.framework.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFileDefine {

    /**
     * The doc comment on each constant gives the folder name the switches return for it;
     * eDownLoadRootPath adds no folder, and eWordSearch shares "db" with eDB.
     */
    public enum eDownLoadFileName {
        /**
         * (root)
         */
        eDownLoadRootPath,
        /**
         * update
         */
        eDownLoadFileZiDongShengJi,
        /**
         * ktpy
         */
        eDownLoadFileKanTuPeiYin,
        /**
         * hysz
         */
        eDownLoadFileHanYuShengZi,
        /**
         * syyd
         */
        eDownLoadFileShuangYuYueDu,
        /**
         * ptfd
         */
        eDownLoadFilePeiTaoFuDu,
        /**
         * ptkj
         */
        eDownLoadFilePeiTaoKeJian,
        /**
         * yscc
         */
        eDownLoadFileYanShenSuCai,
        /**
         * tsdd
         */
        eDownLoadTuShuDianDu,
        /**
         * ptja
         */
        eDownLoadPeiTaoJiaoAn,
        /**
         * ptyy
         */
        eDownLoadPeiTaoYingYin,
        /**
         * qwlx
         */
        eDownLoadQuWeiLianXi,
        /**
         * wkt
         */
        eDownLoadWeiKeTang,
        /**
         * yypc
         */
        eDownLoadYuYinPingCe,
        /**
         * word
         */
        eDownLoadWord,
        /**
         * listenexercuse
         */
        eDownLoadListenExercuse,
        /**
         * chat
         */
        eDownLoadChat,
        /**
         * grounding
         */
        eDownLoadGrounding,
        /**
         * headImage
         */
        eHeadImage,
        /**
         * db
         */
        eWordSearch,
        /**
         * db
         */
        eDB,
        /**
         * expand
         */
        eExpand,
        /**
         * sentence
         */
        eSentence,
        /**
         * outSideReading
         */
        eDownLoadOutSideReading,
        /**
         * eBook
         */
        eEbook,
    }

    /**
     * Collects rootpath, then the category folder, then each non-empty layer, in that order;
     * buildPath("", eDB, "b1", null, "x") collects ["db", "b1", "x"], and eDownLoadRootPath with
     * no root and no layers collects nothing.
     */
    public static String buildPath(String rootpath, eDownLoadFileName fileType, String... layers) {
        List<String> paths = new ArrayList<>();
        String filePath = "";
        // A new constant needs a case both here and in buildPathWithParts; an unlisted one reaches
        // default, keeps "" and adds no folder, as the root does.
        switch (fileType) {
            case eDownLoadRootPath:
                filePath = "";
                break;
            case eDownLoadFileZiDongShengJi:
                filePath = "update";
                break;
            case eDownLoadFileKanTuPeiYin:
                filePath = "ktpy";
                break;
            case eDownLoadFileHanYuShengZi:
                filePath = "hysz";
                break;
            case eDownLoadFileShuangYuYueDu:
                filePath = "syyd";
                break;
            case eDownLoadFilePeiTaoFuDu:
                filePath = "ptfd";
                break;
            case eDownLoadFilePeiTaoKeJian:
                filePath = "ptkj";
                break;
            case eDownLoadFileYanShenSuCai:
                filePath = "yscc";
                break;
            case eDownLoadPeiTaoJiaoAn:
                filePath = "ptja";
                break;
            case eDownLoadPeiTaoYingYin:
                filePath = "ptyy";
                break;
            case eDownLoadQuWeiLianXi:
                filePath = "qwlx";
                break;
            case eDownLoadTuShuDianDu:
                filePath = "tsdd";
                break;
            case eDownLoadWeiKeTang:
                filePath = "wkt";
                break;
            case eDownLoadYuYinPingCe:
                filePath = "yypc";
                break;
            case eDownLoadWord:
                filePath = "word";
                break;
            case eDownLoadListenExercuse:
                filePath = "listenexercuse";
                break;
            case eDownLoadChat:
                filePath = "chat";
                break;
            case eDownLoadGrounding:
                filePath = "grounding";
                break;
            case eHeadImage:
                filePath = "headImage";
                break;
            // There is no break here, so control falls through to the eDB case and both get "db".
            case eWordSearch:
                //词库查询放到数据库下
            case eDB:
                filePath = "db";
                break;
            case eExpand:
                filePath = "expand";
                break;
            case eSentence:
                filePath = "sentence";
                break;
            case eDownLoadOutSideReading:
                filePath = "outSideReading";
                break;
            case eEbook:
                filePath = "eBook";
                break;
            default:
                break;
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing root just shortens the path.
        if (!TextUtils.isEmpty(rootpath)) {
            paths.add(rootpath);
        }
        if (!TextUtils.isEmpty(filePath)) {
            paths.add(filePath);
        }
        // Layers keep their argument order; empty ones are skipped instead of leaving a blank
        // segment.
        for (int i = 0; i < layers.length; ++i) {
            if (!TextUtils.isEmpty(layers[i])) {
                paths.add(layers[i]);
            }
        }

        String[] temps = new String[paths.size()];
        paths.toArray(temps);
        // Joining the parts, and anything else done with them, is left to
        // FileUtils.createAppDirectory.
        return FileUtils.createAppDirectory(temps);
    }

    /**
     * Same folder mapping as buildPath, but up to three leading parts come before the folder;
     * ("a", "", "c", eSentence, "u1") collects ["a", "c", "sentence", "u1"].
     */
    public static String buildPathWithParts(String part0, String part1, String part2, eDownLoadFileName fileType, String... layers) {
        List<String> paths = new ArrayList<>();
        String filePath = "";
        switch (fileType) {
            case eDownLoadRootPath:
                filePath = "";
                break;
            case eDownLoadFileZiDongShengJi:
                filePath = "update";
                break;
            case eDownLoadFileKanTuPeiYin:
                filePath = "ktpy";
                break;
            case eDownLoadFileHanYuShengZi:
                filePath = "hysz";
                break;
            case eDownLoadFileShuangYuYueDu:
                filePath = "syyd";
                break;
            case eDownLoadFilePeiTaoFuDu:
                filePath = "ptfd";
                break;
            case eDownLoadFilePeiTaoKeJian:
                filePath = "ptkj";
                break;
            case eDownLoadFileYanShenSuCai:
                filePath = "yscc";
                break;
            case eDownLoadPeiTaoJiaoAn:
                filePath = "ptja";
                break;
            case eDownLoadPeiTaoYingYin:
                filePath = "ptyy";
                break;
            case eDownLoadQuWeiLianXi:
                filePath = "qwlx";
                break;
            case eDownLoadTuShuDianDu:
                filePath = "tsdd";
                break;
            case eDownLoadWeiKeTang:
                filePath = "wkt";
                break;
            case eDownLoadYuYinPingCe:
                filePath = "yypc";
                break;
            case eDownLoadWord:
                filePath = "word";
                break;
            case eDownLoadListenExercuse:
                filePath = "listenexercuse";
                break;
            case eDownLoadChat:
                filePath = "chat";
                break;
            case eDownLoadGrounding:
                filePath = "grounding";
                break;
            case eHeadImage:
                filePath = "headImage";
                break;
            case eWordSearch:
                //词库查询放到数据库下
            case eDB:
                filePath = "db";
                break;
            case eExpand:
                filePath = "expand";
                break;
            case eSentence:
                filePath = "sentence";
                break;
            case eDownLoadOutSideReading:
                filePath = "outSideReading";
                break;
            case eEbook:
                filePath = "eBook";
                break;
            default:
                break;
        }
        // Each leading part is checked on its own, so an empty middle part closes up rather than
        // leaving a gap.
        if (!TextUtils.isEmpty(part0)) {
            paths.add(part0);
        }
        if (!TextUtils.isEmpty(part1)) {
            paths.add(part1);
        }
        if (!TextUtils.isEmpty(part2)) {
            paths.add(part2);
        }

        // Here the folder comes after all three leading parts, whereas in buildPath only rootpath
        // precedes it.
        if (!TextUtils.isEmpty(filePath)) {
            paths.add(filePath);
        }
        for (int i = 0; i < layers.length; ++i) {
            if (!TextUtils.isEmpty(layers[i])) {
                paths.add(layers[i]);
            }
        }

        String[] temps = new String[paths.size()];
        paths.toArray(temps);
        return FileUtils.createAppDirectory(temps);
    }

    /**
     * 生成扩展资源(expand)目录下的路径，非空的id与filename依次拼接在末尾
     */
    public static String buildExpandPath(String bookid, String expandtype, String remark, String id, String filename) {
        // All three branches pass an empty root and eExpand, so the collected parts always begin
        // with "expand".
        String buildpath;
        if (TextUtils.isEmpty(expandtype)) {
            // Without a type, remark alone forms the layer after the book id, or is left out when
            // empty.
            if (TextUtils.isEmpty(remark)) {
                buildpath = buildPath("", eDownLoadFileName.eExpand, bookid);
            } else {
                buildpath = buildPath("", eDownLoadFileName.eExpand, bookid, remark);
            }
        } else {
            // With a type, remark is passed even when empty and buildPath skips it, so ("b", "t",
            // "", …) collects expand, b, t.
            buildpath = buildPath("", eDownLoadFileName.eExpand, bookid, expandtype, remark);
        }
        if (!TextUtils.isEmpty(id)) {
            // id is appended as raw text with no separator added here, so the result depends on
            // how the string from createAppDirectory ends.
            buildpath += id;
            // filename is added only when id is present; with id "7" and filename "a.mp3" the path
            // gains "7a.mp3", while a filename with an empty id is ignored.
            if (!TextUtils.isEmpty(filename)) {
                buildpath += filename;
            }
        }
        // When id is empty this is the buildPath result unchanged.
        return buildpath;
    }
}
