{"lists":"[{\"its_title\":\"Tea\",\"its_desc\":\"12 goods\",\"its_id\":\"6\",\"its_iconpicurl\":\"t.jpg\"}]","infos":"[{\"title_show\":\"Mall\",\"res_str\":\"yes\"}]"}
