{"lists":"[{\"list_name\":\"王五\",\"list_desc\":\"提现\",\"list_total\":\"200\",\"list_statestr\":\"待承兑\",\"list_id\":\"31\"}]","infos":"[{\"title_show\":\"提现记录\",\"res_str\":\"yes\"}]"}
