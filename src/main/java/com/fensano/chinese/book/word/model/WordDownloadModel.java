package com.fensano.chinese.book.word.model;

import android.content.Context;

import com.fensano.chinese.framework.model.DownLoadFileDefine;
import com.fensano.chinese.framework.model.ServerUrls;
import com.fensano.chinese.framework.utils.CommonUtils;

public class WordDownloadModel extends ServerUrls {

    private Context context ;
    public String filePath;

    public WordDownloadModel(Context context){
        this.context = context;
    }


    /**
     * Only fills filePath; the path also depends on the study menu group and child ids stored in
     * context at call time, so one book id can map to different paths.
     */
    public void buildFilePath(String bookId , final String moduleId , String listId){

        filePath = DownLoadFileDefine.buildPathWithParts(bookId,
                CommonUtils.getStudyMenuGroupId(context), CommonUtils.getStudyMenuChildId(context),
                DownLoadFileDefine.eDownLoadFileName.eDownLoadWord, listId);

    }


}
