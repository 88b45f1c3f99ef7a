[{"country_name":"China","country_code":"86"},{"country_name":"Japan","country_code":"81"}]
