{"lists":"[{\"list_name\":\"Friend Wang\",\"list_desc\":\"friend\",\"list_headicon\":\"w.jpg\",\"rid\":\"88\"}]","infos":"[{\"title_show\":\"Add a guardian\",\"res_str\":\"yes\"}]"}
