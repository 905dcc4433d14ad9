/*
 * Creates a crop folder and an icon folder under a valrorix folder on external storage, but only
 * when that storage is mounted at construction time, and then hands out per-user PNG files inside
 * them. Both folder fields are set together or both stay null, and the two create methods read
 * whatever the constructor left. Each create call deletes any existing file with the same
 * user-based name, so the caller starts from an empty location.
 */
package com.valrorix.dongeyesglasses.view;

import android.os.Environment;

import com.valrorix.dongeyesglasses.utils.ShareUtils;

import java.io.File;

public class FileStorage
{
    /**
     * Stays null when external storage was not mounted at construction.
     */
    private File cropIconDir;
    private File iconDir;

    public FileStorage()
    {
        // 判断SD卡是否存在
        boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (sdCardExist)
        {
            // 获取根目录
            File sdDir = Environment.getExternalStorageDirectory();
            //创建crop文件夹
            String fileRoot = "/valrorix";
            String cropPath = fileRoot + "/crop"; // 自定义相应路径
            cropIconDir = new File(sdDir, cropPath);
            // 不存在，则创建
            if (!cropIconDir.exists())
            {
                // mkdirs also creates the valrorix parent folder when it is missing.
                cropIconDir.mkdirs();
            }
            String iconPath = fileRoot + "/icon";
            iconDir = new File(sdDir, iconPath);
            if (!iconDir.exists())
            {
                iconDir.mkdirs();
            }
        }
    }

    public File createCropFile()
    {
        String fileName = "";
        if (cropIconDir != null)
        {
            // The name comes from the logged-in user id, so user 42 gets crop_id42.png and each
            // user always reuses one file.
            File saveFile = new File(cropIconDir, "crop_id" + ShareUtils.getLoginUserId()+ ".png");
            if (saveFile.isFile())
            {
                saveFile.delete();
            }
           fileName = "crop_id" + ShareUtils.getLoginUserId() + ".png";
        }
        // When the folder is null, the name stays empty as well, so the returned File has neither
        // a folder nor a name.
        return new File(cropIconDir, fileName);
    }

    public File createIconFile()
    {
        String fileName = "";
        if (iconDir != null)
        {
            File saveFile = new File(iconDir, "icon_id" + ShareUtils.getLoginUserId()+ ".png");
            if (saveFile.isFile())
            {
                saveFile.delete();
            }
            fileName = "icon_id" + ShareUtils.getLoginUserId() + ".png";
        }
        return new File(iconDir, fileName);
    }
}
