{"lists":[{"its_title":"Meet","its_desc":"at 8","its_id":"s4"}],"infos":[{"title_show":"群日程","res_str":"yes","editright":"yes"}]}
