[{"res_str":"yes","userposition_sortname":"Member","his_bonusrate":"10","user_position":"member","his_truename":"Sun Li","his_registmobile":"13911112222"}]
