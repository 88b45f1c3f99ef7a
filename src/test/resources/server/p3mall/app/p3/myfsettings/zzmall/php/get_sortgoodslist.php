{"lists":"[{\"its_title\":\"Green tea\",\"its_desc\":\"250g\",\"its_id\":\"70\",\"its_iconpicurl\":\"g.jpg\"}]","infos":"[{\"title_show\":\"Tea\",\"good_sortname\":\"Tea\",\"res_str\":\"yes\"}]"}
