/*
 * Nickname version of the name editor. Its instance initializer swaps in the nickname field,
 * scripts, label and 1 to 20 length limits before onCreate runs.
 */
package com.telsania.p3_activitys;

//设置昵称：与设置姓名同一流程，只换字段和接口
public class P3_myinfos_setnickname extends P3_myinfos_setname {
	{
		field="user_nickname";
		get_php="get_nicknameinfos.php";
		save_php="save_nicknamedata.php";
		field_title="昵称";
		min_len=1;
		max_len=20;
	}
}
