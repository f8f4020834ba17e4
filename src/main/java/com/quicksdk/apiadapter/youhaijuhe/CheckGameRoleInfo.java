package com.quicksdk.apiadapter.youhaijuhe;

import android.text.TextUtils;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Fills the role fields the adapters read with a default where the game left them empty: "0" for
 * the numeric ones, "" for the text ones, so later reads and conversions never meet null.
 */
public class CheckGameRoleInfo {

	public static void setGameRoleInfo(GameRoleInfo info) {
		if (info == null) {
			return;
		}
		info.setServerID(number(info.getServerID()));
		info.setServerName(text(info.getServerName()));
		info.setGameRoleID(text(info.getGameRoleID()));
		info.setGameRoleName(text(info.getGameRoleName()));
		info.setGameUserLevel(number(info.getGameRoleLevel()));
		info.setVipLevel(number(info.getVipLevel()));
		info.setGameBalance(number(info.getGameBalance()));
		info.setRoleCreateTime(number(info.getRoleCreateTime()));
		info.setGameRolePower(number(info.getGameRolePower()));
		info.setGameRoleGender(text(info.getGameRoleGender()));
		info.setProfessionId(text(info.getProfessionId()));
		info.setProfession(text(info.getProfession()));
		info.setPartyId(text(info.getPartyId()));
		info.setPartyName(text(info.getPartyName()));
	}

	private static String number(String value) {
		return TextUtils.isEmpty(value) ? "0" : value;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}
}
