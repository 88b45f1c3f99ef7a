{"lists":"[{\"nearby_name\":\"Member Sun\",\"his_uid\":\"55\",\"head_icon\":\"h.jpg\",\"total_str\":\"3 friends\"}]","infos":"[{\"title_show\":\"Members\",\"res_str\":\"yes\"}]"}
