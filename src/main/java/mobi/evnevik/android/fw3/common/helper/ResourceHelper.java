/*
 * Finds resource ids by reflection on a generated resource class, not through Resources, and
 * resolves a string field to its text.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.Context;
import android.text.TextUtils;

/**
 * 负责从包对应的 R.java 文件中获取资源 id
 *
 * 在使用这个类时，一定要确保所有的 r 文件都被编译了
 *
 * 也可以直接使用 get string 来获得对应的字符串
 *
 */
public class ResourceHelper {
    /**
     * 从用户包的 R 文件中获取对应的资源的值
     *
     * @param context
     * @param typeName
     * @param fieldName
     * @return 如果存在对应的字段，返回字段的值，否则返回 -1
     */
    public static int getResourceId(Context context, String typeName, String fieldName) {
        // -1 is returned for a null context, an empty type or field name, or any reflection
        // failure; for a failure the stack trace is printed.
        int resourceId = -1;
        if (context != null && !TextUtils.isEmpty(typeName) && !TextUtils.isEmpty(fieldName)) {
            try {
                Class<?> resTypeClazz = Class
                        .forName(context.getPackageName() + "" + typeName);
                resourceId = resTypeClazz.getField(fieldName).getInt(
                        resTypeClazz);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return resourceId;
    }

    public static String getResourceString(Context context, String fieldName) {
        int resourceId = getResourceId(context, "string", fieldName);
        // Returns null rather than throwing when the field cannot be found.
        return resourceId != -1 ? context.getString(resourceId) : null;
    }
}
