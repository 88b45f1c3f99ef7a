{"lists":"[{\"version_icon\":\"v.png\",\"version_version\":\"1.1\",\"version_desc\":\"旧版\",\"vid\":\"11\"}]","infos":"[{\"res_str\":\"yes\"}]"}
