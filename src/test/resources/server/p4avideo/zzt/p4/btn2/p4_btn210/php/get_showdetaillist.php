{"lists":[{"its_title":"River","its_desc":"d","its_id":"55","its_iconpicurl":"v.jpg"}],"infos":[{"title_show":"Nature","res_str":"yes"}]}
