/*
 * Looks up Android resource identifiers by name at runtime. Styleable arrays are found by
 * reflection over the app package's R$styleable class, matching a public field name. A failure of
 * any kind yields null. Other resource types go through Resources.getIdentifier with the app
 * package, returning -1 only if that call throws.
 */
package app.util;

import android.content.Context;

import java.lang.reflect.Field;

import core.AppContextHolder;

/**
 * <p>
 * Title:获取样式类资源
 * </p>
 */
public final class ResourceIds {
    /**
     * 根据name获取idArray
     * 
     * @return 没找到返回null
     */
    public static int[] getStyleableArray(String name) {
        int[] ids = null;
        ids = findStyleableArray(AppContextHolder.getInstance().getContext(), name);
        return ids;
    }

    /**
     * 查找R类中的styleable
     * 
     * @return 没找到返回null
     */
    private static int[] findStyleableArray(Context context, String resourceName) {
        try {
            String packageName = context.getPackageName();
            // "$" is the binary-name separator for the nested styleable class inside the generated
            // R class.
            Class<?> r = Class.forName(packageName + ".R$styleable");
            Field[] fields = r.getFields();

            for (Field f : fields) {
                if (f.getName().equals(resourceName)) {
                    // Styleable fields are static, so get is called with a null receiver.
                    return (int[]) f.get(null);
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * 根据资源名和类型查找资源ID，type支持drawable,layout等多种类型
     */
    public static int getResourceId(String resourceName, String type) {
        int id = -1;
        id = lookupResourceId(AppContextHolder.getInstance().getContext(), resourceName, type);
        return id;
    }

    /**
     * 通过资源名称查找资源的ID
     * 
     * @param type
     *            R类中的类名drawable string等等
     */
    private static int lookupResourceId(Context context, String resourceName, String type) {
        int id = -1;
        try {
            // getIdentifier returns 0 for an unknown name, so callers can receive either 0 or -1
            // for a missing resource.
            id = context.getResources().getIdentifier(resourceName, type, context.getPackageName());
        } catch (Exception e) {
            ErrorReporter.logException(e);
        }
        return id;
    }
}
