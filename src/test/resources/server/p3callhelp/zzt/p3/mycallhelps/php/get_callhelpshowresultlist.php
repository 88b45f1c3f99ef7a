{"lists":"[{\"list_name\":\"Guardian Li\",\"list_desc\":\"coming\",\"list_state\":\"yes\",\"list_headicon\":\"h.jpg\",\"chmid\":\"5\"}]","infos":"[{\"title_show\":\"Answers\",\"res_str\":\"yes\"}]"}
