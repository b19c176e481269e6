/*
 * Turns a list of image Uris into UriAttachment parts in the same order, naming the i-th part
 * "image[i]". Each part also takes the last segment of the Uri's encoded path as its file name,
 * "image/jpeg" as its type and the application's ContentResolver for reading. The part names are
 * built first, so that part i and name i line up.
 */
package com.oblalor.im.image;

import android.content.ContentResolver;
import android.net.Uri;

import com.oblalor.android.GJApplication;
import com.oblalor.model.UriAttachment;

import java.util.ArrayList;

/**
 * 
 * 资源文件路径提取组合。
 * <p/>
 * 
 * Uri -> Attachment
 *
 */
public final class UriPartBuilder {

    /**
     * 将Uri文件转化为服务端顺序命名的{@link ArrayList}{@link UriAttachment}。
     * 
     * @param uris 图片Uri列表。
     * @return 附件列表。
     */
    public static ArrayList<UriAttachment> toMultipartParts(ArrayList<Uri> uris) {
        ContentResolver contentResolver = GJApplication.getInstance().getContentResolver();
        int size = uris.size();
        ArrayList<UriAttachment> attachments = new ArrayList<UriAttachment>(size);
        ArrayList<String> fileNames = new ArrayList<String>(size);

        // add file name
        switch (size) {
            // Cases 1 to 8 write out the same names that the default loop produces. For any other
            // size, including 9 and more, the loop gives image[0] up to image[size-1], and a size
            // of 0 gives an empty list.
            case 1:
                fileNames.add("image[0]");
                break;
            case 2:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                break;
            case 3:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                break;
            case 4:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                fileNames.add("image[3]");
                break;
            case 5:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                fileNames.add("image[3]");
                fileNames.add("image[4]");
                break;
            case 6:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                fileNames.add("image[3]");
                fileNames.add("image[4]");
                fileNames.add("image[5]");
                break;
            case 7:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                fileNames.add("image[3]");
                fileNames.add("image[4]");
                fileNames.add("image[5]");
                fileNames.add("image[6]");
                break;
            case 8:
                fileNames.add("image[0]");
                fileNames.add("image[1]");
                fileNames.add("image[2]");
                fileNames.add("image[3]");
                fileNames.add("image[4]");
                fileNames.add("image[5]");
                fileNames.add("image[6]");
                fileNames.add("image[7]");
                break;
            default:
                for (int i = 0; i < size; i++) {
                    fileNames.add("image[" + i + "]");
                }
                break;
        }

        // file
        for (int i = 0; i < size; i++) {
            Uri uri = uris.get(i);
            String path = uris.get(i).getEncodedPath();
            // Keeps the text after the last '/'. For "/external/images/media/42" the file name is
            // "42". With no slash, lastIndexOf gives -1 and the whole path is kept.
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            // Every part is marked "image/jpeg", whatever the real content type of the Uri.
            UriAttachment part = new UriAttachment(contentResolver, fileName, fileNames.get(i),
                    "image/jpeg", uri);
            attachments.add(part);

        }
        return attachments;
    }

}
