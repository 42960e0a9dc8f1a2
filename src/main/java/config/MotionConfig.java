/*
 * Parses an action-order string into type indexes. The two public methods each parse again and
 * turn the indexes into localized names or an int array, in the string's order.
 */
package config;

import com.brivono.facelib.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 解析动作序列，例如 "BLINK MOUTH NOD YAW"（空格或逗号分隔，不区分大小写，未知动作忽略）。
 * 动作类型：0 眨眼，1 张嘴，2 摇头，3 点头。
 */
public class MotionConfig {

    /**
     * A key's index is its action type, so this order must match the documented types; each key
     * also serves as the string key for the localized name.
     */
    private static final String[] KEYS = {"blink", "mouth", "yaw", "nod"};

    private static List<Integer> parse(String order) {
        List<Integer> types = new ArrayList<>();
        // A null order gives an empty result.
        if (order == null) {
            return types;
        }
        // Trimming stops a leading separator from giving an empty first token. For example,
        // "Blink, nod nod" gives [0, 3, 3]: case is ignored and duplicates are kept.
        for (String token : order.trim().split("[\\s,]+")) {
            String key = token.toLowerCase(Locale.US);
            for (int t = 0; t < KEYS.length; t++) {
                if (KEYS[t].equals(key)) {
                    types.add(t);
                }
            }
        }
        return types;
    }

    /**
     * @return 各动作当前语言的名称
     */
    public static String[] parseNames(String order) {
        List<Integer> types = parse(order);
        String[] names = new String[types.size()];
        for (int i = 0; i < names.length; i++) {
            // The localized name is looked up with the action's key.
            names[i] = ResUtils.Lang.getString(KEYS[types.get(i)]);
        }
        return names;
    }

    /**
     * @return 各动作的类型
     */
    public static int[] parseTypes(String order) {
        List<Integer> types = parse(order);
        int[] result = new int[types.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = types.get(i);
        }
        return result;
    }
}
