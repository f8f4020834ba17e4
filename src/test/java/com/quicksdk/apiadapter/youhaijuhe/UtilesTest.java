/*
 * Checks the Utiles conversions and CheckGameRoleInfo. Numeric strings are parsed after trimming,
 * and anything unparsable, null or out of range gives the default. Yuan becomes fen rounded to the
 * nearest fen. Empty role fields are filled with defaults.
 */
package com.quicksdk.apiadapter.youhaijuhe;

import static org.junit.Assert.assertEquals;

import com.quicksdk.entity.GameRoleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilesTest {

    @Test
    public void nonNumbersGiveTheDefault() {
        assertEquals(42, Utiles.stringToInt("42", 0));
        assertEquals(7, Utiles.stringToInt(" 7 ", 0));
        assertEquals(0, Utiles.stringToInt("12级", 0));
        assertEquals(5, Utiles.stringToInt(null, 5));
        // 3000000000 is beyond int range, so the int form gives the default while the long form
        // parses it.
        assertEquals(0, Utiles.stringToInt("3000000000", 0));
        assertEquals(3000000000L, Utiles.stringToLong("3000000000", 0));
        assertEquals(9L, Utiles.stringToLong("", 9));
    }

    @Test
    public void yuanToFenRoundsToTheNearestFen() {
        assertEquals(600, Utiles.dealMoneyToFenWithInteger(6));
        assertEquals(1, Utiles.dealMoneyToFenWithInteger(0.01));
        assertEquals(1999, Utiles.dealMoneyToFenWithInteger(19.99));
        // 11.155 yuan is 1115.5 fen, and the half rounds up to 1116.
        assertEquals(1116, Utiles.dealMoneyToFenWithInteger(11.155));
    }

    @Test
    public void roleCheckFillsEmptyFieldsWithDefaults() {
        GameRoleInfo info = new GameRoleInfo();
        info.setGameRoleID("r1");
        info.setGameBalance("");
        // The empty balance and the unset server ID and level become "0", and party name and
        // gender become "". The ID that was set is kept.
        CheckGameRoleInfo.setGameRoleInfo(info);
        assertEquals("r1", info.getGameRoleID());
        assertEquals("0", info.getGameBalance());
        assertEquals("0", info.getServerID());
        assertEquals("0", info.getGameRoleLevel());
        assertEquals("", info.getPartyName());
        assertEquals("", info.getGameRoleGender());
    }
}
