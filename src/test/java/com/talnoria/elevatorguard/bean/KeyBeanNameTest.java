/*
 * Checks how KeyBean.getKeyName chooses its text from the key's type, device type and one-unit
 * flag, using one fixture whose building, unit, floor, lift and project fields are fixed. It also
 * checks that two type-5 keys with equal id lists compare equal.
 */
package com.talnoria.elevatorguard.bean;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * KeyBean.getKeyName builds the name every key list shows.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyBeanNameTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * With this fixture an owner key reads building 3, unit 2 and floor 12 joined together plus
     * the floor suffix, giving "3212层"; setting oneunit to "1" drops the unit, giving "312层".
     */
    private static KeyBean key(int type, int deviceType) {
        KeyBean k = new KeyBean();
        k.type = type;
        k.device_type = deviceType;
        k.build_num = "3";
        k.oneunit = "0";
        k.unit_num = "2";
        k.floor_num = "12";
        k.lift_num = "L1";
        k.project_name = "花园小区";
        return k;
    }

    @Test
    public void ownerKeyJoinsBuildingUnitFloor() {
        assertEquals("3212层", key(0, 0).getKeyName(context));
    }

    @Test
    public void singleUnitBuildingSkipsTheUnit() {
        KeyBean k = key(1, 0);
        k.oneunit = "1";
        assertEquals("312层", k.getKeyName(context));
    }

    @Test
    public void liftDeviceUsesLiftNumberAndGateKeysTheProject() {
        // Device type 2 yields the lift number alone, while type 5 with device type 1 yields the
        // project name in place of any building fields.
        assertEquals("L1", key(0, 2).getKeyName(context));
        assertEquals("花园小区", key(5, 1).getKeyName(context));
    }

    @Test
    public void typeFiveKeysCompareByIds() {
        KeyBean a = key(5, 1);
        KeyBean b = key(5, 1);
        a.ids = Arrays.asList("1", "2");
        b.ids = Arrays.asList("1", "2");
        assertEquals(a, b);
    }
}
