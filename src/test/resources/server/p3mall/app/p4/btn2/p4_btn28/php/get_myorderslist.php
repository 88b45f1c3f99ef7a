{"lists":"[{\"its_number\":\"N300\",\"its_title\":\"Tea set\",\"its_statestr\":\"unpaid\",\"its_desc\":\"2 items\",\"its_total\":\"60\",\"its_id\":\"300\"}]","infos":"[{\"res_str\":\"yes\"}]"}
