[{"group_tip":"还可创建1个群组","addnew_num":"yes"}]
