package com.belromex.game.latale;

public final class R {

    public static final class string {

        public static final int Item_G_SkillA_Help26 = 0x7f0805ce;

        public static final int Item_G_SkillA_Help27 = 0x7f0805cf;

        public static final int Item_G_SkillA_Help28 = 0x7f0805d0;

        public static final int Item_G_SkillA_Name01 = 0x7f080599;

        public static final int Item_G_SkillA_Name02 = 0x7f08059a;

        public static final int Item_G_SkillA_Name03 = 0x7f08059b;

        public static final int Item_G_SkillA_Name04 = 0x7f08059c;

        public static final int Item_G_SkillA_Name05 = 0x7f08059d;

        public static final int Item_G_SkillA_Name06 = 0x7f08059e;

        public static final int Item_G_SkillA_Name07 = 0x7f08059f;

        public static final int Item_G_SkillA_Name08 = 0x7f0805a0;

        public static final int Item_G_SkillA_Name09 = 0x7f0805a1;

        public static final int Item_G_SkillA_Name10 = 0x7f0805a2;

        public static final int Item_G_SkillA_Name11 = 0x7f0805a3;

        public static final int Item_G_SkillA_Name12 = 0x7f0805a4;

        public static final int Item_G_SkillA_Name13 = 0x7f0805a5;

        public static final int Item_G_SkillA_Name14 = 0x7f0805a6;

        public static final int Item_G_SkillA_Name15 = 0x7f0805a7;

        public static final int Item_G_SkillA_Name16 = 0x7f0805a8;

        public static final int Item_G_SkillA_Name17 = 0x7f0805a9;

        public static final int Item_G_SkillA_Name18 = 0x7f0805aa;

        public static final int Item_G_SkillA_Name19 = 0x7f0805ab;

        public static final int Item_G_SkillA_Name20 = 0x7f0805ac;

        public static final int Item_G_SkillA_Name21 = 0x7f0805ad;

        public static final int Item_G_SkillA_Name22 = 0x7f0805ae;

        public static final int Item_G_SkillA_Name23 = 0x7f0805af;

        public static final int Item_G_SkillA_Name24 = 0x7f0805b0;

        public static final int Item_G_SkillA_Name25 = 0x7f0805b1;

        public static final int Item_G_SkillA_Name26 = 0x7f0805b2;

        public static final int Item_G_SkillA_Name27 = 0x7f0805b3;

        public static final int Item_G_SkillA_Name28 = 0x7f0805b4;

        public static final int Item_G_SkillP_Help01 = 0x7f0805da;

        public static final int Item_G_SkillP_Help02 = 0x7f0805db;

        public static final int Item_G_SkillP_Help03 = 0x7f0805dc;

        public static final int Item_G_SkillP_Help04 = 0x7f0805dd;

        public static final int Item_G_SkillP_Help05 = 0x7f0805de;

        public static final int Item_G_SkillP_Help06 = 0x7f0805df;

        public static final int Item_G_SkillP_Help07 = 0x7f0805e0;

        public static final int Item_G_SkillP_Help08 = 0x7f0805e1;

        public static final int Item_G_SkillP_Help09 = 0x7f0805e2;

        public static final int Item_G_SkillP_Name01 = 0x7f0805d1;

        public static final int Item_G_SkillP_Name02 = 0x7f0805d2;

        public static final int Item_G_SkillP_Name03 = 0x7f0805d3;

        public static final int Item_G_SkillP_Name04 = 0x7f0805d4;

        public static final int Item_G_SkillP_Name05 = 0x7f0805d5;

        public static final int Item_G_SkillP_Name06 = 0x7f0805d6;

        public static final int Item_G_SkillP_Name07 = 0x7f0805d7;

        public static final int Item_G_SkillP_Name08 = 0x7f0805d8;

        public static final int Item_G_SkillP_Name09 = 0x7f0805d9;

        public static final int Item_H_Npc_Name01 = 0x7f080631;

        public static final int Item_H_Npc_Name02 = 0x7f080632;

        public static final int Item_H_Npc_Name03 = 0x7f080633;

        public static final int Item_H_Npc_Name04 = 0x7f080634;

        public static final int Item_H_Npc_Name05 = 0x7f080635;

        public static final int Item_H_Npc_Name06 = 0x7f080636;

        public static final int Item_H_Npc_Name07 = 0x7f080637;

        public static final int Item_H_Npc_Name08 = 0x7f080638;

        public static final int Item_H_Npc_Name09 = 0x7f080639;

        public static final int Item_H_Npc_Name10 = 0x7f08063a;

        public static final int Item_H_Npc_Name11 = 0x7f08063b;

        public static final int Item_H_Npc_Name12 = 0x7f08063c;

        public static final int Item_H_Npc_Name13 = 0x7f08063d;

        public static final int Item_H_Npc_Name14 = 0x7f08063e;

        public static final int Item_H_Npc_Name15 = 0x7f08063f;

        public static final int Item_H_Npc_Name16 = 0x7f080640;

        public static final int Item_H_Npc_Name17 = 0x7f080641;

        public static final int Item_H_Npc_Name18 = 0x7f080642;

        public static final int Item_H_Npc_Name19 = 0x7f080643;

        public static final int Item_H_Npc_Name20 = 0x7f080644;

        public static final int Item_H_Npc_Name21 = 0x7f080645;

        public static final int Item_H_Npc_Name22 = 0x7f080646;

        public static final int Item_H_Npc_Name23 = 0x7f080647;

        public static final int Item_H_Npc_Name24 = 0x7f080648;

        public static final int Item_H_Npc_Name25 = 0x7f080649;

        public static final int Item_H_Npc_Name26 = 0x7f08064a;

        public static final int Item_H_Npc_Name27 = 0x7f08064b;

        public static final int Item_H_Npc_Name28 = 0x7f08064c;

        public static final int Item_H_Npc_Name29 = 0x7f08064d;

        public static final int Item_H_Npc_Name30 = 0x7f08064e;

        public static final int Item_H_Npc_Name31 = 0x7f08064f;

        public static final int Item_H_Npc_Name32 = 0x7f080650;

        public static final int Item_H_Npc_Name33 = 0x7f080651;

        public static final int Item_H_Npc_Name34 = 0x7f080652;

        public static final int Item_H_Npc_Name35 = 0x7f080653;

        public static final int Item_H_Npc_Name36 = 0x7f080654;

        public static final int Item_H_Npc_Name37 = 0x7f080655;

        public static final int Item_H_Npc_Name38 = 0x7f080656;

        public static final int Item_H_Npc_Name39 = 0x7f080657;

        public static final int Item_H_Npc_Name40 = 0x7f080658;

        public static final int Item_H_Npc_Name41 = 0x7f080659;

        public static final int Item_H_Npc_Name42 = 0x7f08065a;

        public static final int Item_H_Npc_Name43 = 0x7f08065b;

        public static final int Item_H_Npc_Name44 = 0x7f08065c;

        public static final int Item_H_Npc_Name45 = 0x7f08065d;

        public static final int Item_H_Npc_Name46 = 0x7f08065e;

        public static final int Item_H_Npc_Name47 = 0x7f08065f;

        public static final int Item_H_Npc_Name48 = 0x7f080660;

        public static final int Item_H_Npc_Name49 = 0x7f080661;

        public static final int Item_H_Npc_Name50 = 0x7f080662;

        public static final int Item_H_Npc_Name51 = 0x7f080663;

        public static final int Item_H_Npc_Name52 = 0x7f080664;

        public static final int Item_H_Npc_Name53 = 0x7f080665;

        public static final int Item_H_Npc_Name54 = 0x7f080666;

        public static final int Item_H_Npc_Name55 = 0x7f080667;

        public static final int Item_H_Npc_Name56 = 0x7f080668;

        public static final int Item_H_Npc_Name57 = 0x7f080669;

        public static final int Item_H_Npc_Name58 = 0x7f08066a;

        public static final int Item_H_Npc_Name59 = 0x7f08066b;

        public static final int Item_H_Npc_Name60 = 0x7f08066c;

        public static final int Item_H_Npc_Name61 = 0x7f08066d;

        public static final int Item_H_Npc_Name62 = 0x7f08066e;

        public static final int Item_H_Npc_Name63 = 0x7f08066f;

        public static final int Item_H_Npc_Name64 = 0x7f080670;

        public static final int Item_H_Npc_Name65 = 0x7f080671;

        public static final int Item_H_Npc_Name66 = 0x7f080672;

        public static final int Item_H_Npc_Name67 = 0x7f080673;

        public static final int Item_H_Npc_Name68 = 0x7f080674;

        public static final int Item_H_Npc_Name69 = 0x7f080675;

        public static final int Item_H_Npc_Name70 = 0x7f080676;

        public static final int Item_H_Npc_Name71 = 0x7f080677;

        public static final int Item_H_Npc_Name72 = 0x7f080678;

        public static final int Item_H_Npc_Name73 = 0x7f080679;

        public static final int Item_H_Npc_Name74 = 0x7f08067a;

        public static final int Item_H_Npc_Name75 = 0x7f08067b;

        public static final int Item_H_Npc_Name76 = 0x7f08067c;

        public static final int Item_H_Npc_Name77 = 0x7f08067d;

        public static final int Item_H_Npc_Name78 = 0x7f08067e;

        public static final int Item_H_Npc_Store01 = 0x7f0805e3;

        public static final int Item_H_Npc_Store02 = 0x7f0805e4;

        public static final int Item_H_Npc_Store03 = 0x7f0805e5;

        public static final int Item_H_Npc_Store04 = 0x7f0805e6;

        public static final int Item_H_Npc_Store05 = 0x7f0805e7;

        public static final int Item_H_Npc_Store06 = 0x7f0805e8;

        public static final int Item_H_Npc_Store07 = 0x7f0805e9;

        public static final int Item_H_Npc_Store08 = 0x7f0805ea;

        public static final int Item_H_Npc_Store09 = 0x7f0805eb;

        public static final int Item_H_Npc_Store10 = 0x7f0805ec;

        public static final int Item_H_Npc_Store11 = 0x7f0805ed;

        public static final int Item_H_Npc_Store12 = 0x7f0805ee;

        public static final int Item_H_Npc_Store133333333333 = 0x7f0805ef;

        public static final int Item_H_Npc_Store14 = 0x7f0805f0;

        public static final int Item_H_Npc_Store15 = 0x7f0805f1;

        public static final int Item_H_Npc_Store16 = 0x7f0805f2;

        public static final int Item_H_Npc_Store17 = 0x7f0805f3;

        public static final int Item_H_Npc_Store18 = 0x7f0805f4;

        public static final int Item_H_Npc_Store19 = 0x7f0805f5;

        public static final int Item_H_Npc_Store20 = 0x7f0805f6;

        public static final int Item_H_Npc_Store21 = 0x7f0805f7;

        public static final int Item_H_Npc_Store22 = 0x7f0805f8;

        public static final int Item_H_Npc_Store23 = 0x7f0805f9;

        public static final int Item_H_Npc_Store24 = 0x7f0805fa;

        public static final int Item_H_Npc_Store25 = 0x7f0805fb;

        public static final int Item_H_Npc_Store26 = 0x7f0805fc;

        public static final int Item_H_Npc_Store27 = 0x7f0805fd;

        public static final int Item_H_Npc_Store28 = 0x7f0805fe;

        public static final int Item_H_Npc_Store29 = 0x7f0805ff;

        public static final int Item_H_Npc_Store30 = 0x7f080600;

        public static final int Item_H_Npc_Store31 = 0x7f080601;

        public static final int Item_H_Npc_Store32 = 0x7f080602;

        public static final int Item_H_Npc_Store33 = 0x7f080603;

        public static final int Item_H_Npc_Store34 = 0x7f080604;

        public static final int Item_H_Npc_Store35 = 0x7f080605;

        public static final int Item_H_Npc_Store36 = 0x7f080606;

        public static final int Item_H_Npc_Store37 = 0x7f080607;

        public static final int Item_H_Npc_Store38 = 0x7f080608;

        public static final int Item_H_Npc_Store39 = 0x7f080609;

        public static final int Item_H_Npc_Store40 = 0x7f08060a;

        public static final int Item_H_Npc_Store41 = 0x7f08060b;

        public static final int Item_H_Npc_Store42 = 0x7f08060c;

        public static final int Item_H_Npc_Store43 = 0x7f08060d;

        public static final int Item_H_Npc_Store44 = 0x7f08060e;

        public static final int Item_H_Npc_Store45 = 0x7f08060f;

        public static final int Item_H_Npc_Store46 = 0x7f080610;

        public static final int Item_H_Npc_Store47 = 0x7f080611;

        public static final int Item_H_Npc_Store48 = 0x7f080612;

        public static final int Item_H_Npc_Store49 = 0x7f080613;

        public static final int Item_H_Npc_Store50 = 0x7f080614;

        public static final int Item_H_Npc_Store51 = 0x7f080615;

        public static final int Item_H_Npc_Store52 = 0x7f080616;

        public static final int Item_H_Npc_Store53 = 0x7f080617;

        public static final int Item_H_Npc_Store54 = 0x7f080618;

        public static final int Item_H_Npc_Store55 = 0x7f080619;

        public static final int Item_H_Npc_Store56 = 0x7f08061a;

        public static final int Item_H_Npc_Store57 = 0x7f08061b;

        public static final int Item_H_Npc_Store58 = 0x7f08061c;

        public static final int Item_H_Npc_Store59 = 0x7f08061d;

        public static final int Item_H_Npc_Store60 = 0x7f08061e;

        public static final int Item_H_Npc_Store61 = 0x7f08061f;

        public static final int Item_H_Npc_Store62 = 0x7f080620;

        public static final int Item_H_Npc_Store63 = 0x7f080621;

        public static final int Item_H_Npc_Store64 = 0x7f080622;

        public static final int Item_H_Npc_Store65 = 0x7f080623;

        public static final int Item_H_Npc_Store66 = 0x7f080624;

        public static final int Item_H_Npc_Store67 = 0x7f080625;

        public static final int Item_H_Npc_Store68 = 0x7f080626;

        public static final int Item_H_Npc_Store69 = 0x7f080627;

        public static final int Item_H_Npc_Store70 = 0x7f080628;

        public static final int Item_H_Npc_Store71 = 0x7f080629;

        public static final int Item_H_Npc_Store72 = 0x7f08062a;

        public static final int Item_H_Npc_Store73 = 0x7f08062b;

        public static final int Item_H_Npc_Store74 = 0x7f08062c;

        public static final int Item_H_Npc_Store75 = 0x7f08062d;

        public static final int Item_H_Npc_Store76 = 0x7f08062e;

        public static final int Item_H_Npc_Store77 = 0x7f08062f;

        public static final int Item_H_Npc_Store78 = 0x7f080630;

        public static final int Item_J_Monster_Name01 = 0x7f08067f;

        public static final int Item_J_Monster_Name02 = 0x7f080680;

        public static final int Item_J_Monster_Name03 = 0x7f080681;

        public static final int Item_J_Monster_Name04 = 0x7f080682;

        public static final int Item_J_Monster_Name05 = 0x7f080683;

        public static final int Item_J_Monster_Name06 = 0x7f080684;

        public static final int Item_J_Monster_Name07 = 0x7f080685;

        public static final int Item_J_Monster_Name08 = 0x7f080686;

        public static final int Item_J_Monster_Name09 = 0x7f080687;

        public static final int Item_J_Monster_Name10 = 0x7f080688;

        public static final int Item_J_Monster_Name11 = 0x7f080689;

        public static final int Item_J_Monster_Name12 = 0x7f08068a;

        public static final int Item_J_Monster_Name13 = 0x7f08068b;

        public static final int Item_J_Monster_Name14 = 0x7f08068c;

        public static final int Item_J_Monster_Name15 = 0x7f08068d;

        public static final int Item_J_Monster_Name16 = 0x7f08068e;

        public static final int Item_J_Monster_Name17 = 0x7f08068f;

        public static final int Item_J_Monster_Name18 = 0x7f080690;

        public static final int Item_J_Monster_Name19 = 0x7f080691;

        public static final int Item_J_Monster_Name20 = 0x7f080692;

        public static final int Item_J_Monster_Name21 = 0x7f080693;

        public static final int Item_J_Monster_Name22 = 0x7f080694;

        public static final int Item_J_Monster_Name23 = 0x7f080695;

        public static final int Item_J_Monster_Name24 = 0x7f080696;

        public static final int Item_J_Monster_Name25 = 0x7f080697;

        public static final int Item_J_Monster_Name26 = 0x7f080698;

        public static final int Item_J_Monster_Name27 = 0x7f080699;

        public static final int Item_J_Monster_Name28 = 0x7f08069a;

        public static final int Item_J_Monster_Name29 = 0x7f08069b;

        public static final int Item_J_Monster_Name30 = 0x7f08069c;

        public static final int Item_J_Monster_Name31 = 0x7f08069d;

        public static final int Item_J_Monster_Name32 = 0x7f08069e;

        public static final int Item_J_Monster_Name33 = 0x7f08069f;

        public static final int Item_J_Monster_Name34 = 0x7f0806a0;

        public static final int Item_J_Monster_Name35 = 0x7f0806a1;

        public static final int Item_J_Monster_Name36 = 0x7f0806a2;

        public static final int Item_J_Monster_Name37 = 0x7f0806a3;

        public static final int Item_J_Monster_Name38 = 0x7f0806a4;

        public static final int Item_J_Monster_Name39 = 0x7f0806a5;

        public static final int Item_J_Monster_Name40 = 0x7f0806a6;

        public static final int Item_J_Monster_Name41 = 0x7f0806a7;

        public static final int Item_J_Monster_Name42 = 0x7f0806a8;

        public static final int Item_J_Monster_Name43 = 0x7f0806a9;

        public static final int Item_J_Monster_Name44 = 0x7f0806aa;

        public static final int Item_J_Monster_Name45 = 0x7f0806ab;

        public static final int Item_J_Monster_Name46 = 0x7f0806ac;

        public static final int Item_J_Monster_Name47 = 0x7f0806ad;

        public static final int Item_J_Monster_Name48 = 0x7f0806ae;

        public static final int Item_J_Monster_Name49 = 0x7f0806af;

        public static final int Item_J_Monster_Name50 = 0x7f0806b0;

        public static final int Item_J_Monster_Name51 = 0x7f0806b1;

        public static final int Item_J_Monster_Name52 = 0x7f0806b2;

        public static final int Item_J_Monster_Name53 = 0x7f0806b3;

        public static final int Item_J_Monster_Name54 = 0x7f0806b4;

        public static final int Item_J_Monster_Name55 = 0x7f0806b5;

        public static final int Item_J_Monster_Name56 = 0x7f0806b6;

        public static final int Item_J_Monster_Name57 = 0x7f0806b7;

        public static final int Item_J_Monster_Name58 = 0x7f0806b8;

        public static final int Item_J_Monster_Name59 = 0x7f0806b9;

        public static final int Item_J_Monster_Name60 = 0x7f0806ba;

        public static final int Item_J_Monster_Name61 = 0x7f0806bb;

        public static final int Item_J_Monster_Name62 = 0x7f0806bc;

        public static final int Item_J_Monster_Name63 = 0x7f0806bd;

        public static final int Item_J_Monster_Name64 = 0x7f0806be;

        public static final int Item_J_Monster_Name65 = 0x7f0806bf;

        public static final int Item_J_Monster_Name66 = 0x7f0806c0;

        public static final int Item_J_Monster_Name67 = 0x7f0806c1;

        public static final int Item_J_Monster_Name68 = 0x7f0806c2;

        public static final int Item_J_Monster_Name69 = 0x7f0806c3;

        public static final int Item_J_Monster_Name70 = 0x7f0806c4;

        public static final int Item_J_Monster_Name71 = 0x7f0806c5;

        public static final int Item_J_Monster_Name72 = 0x7f0806c6;

        public static final int Item_J_Monster_Name73 = 0x7f0806c7;

        public static final int Item_J_Monster_Name74 = 0x7f0806c8;

        public static final int Item_J_Monster_Name75 = 0x7f0806c9;

        public static final int Item_J_Monster_Name76 = 0x7f0806ca;

        public static final int Item_J_Monster_Name77 = 0x7f0806cb;

        public static final int Item_J_Monster_Name78 = 0x7f0806cc;

        public static final int Item_J_Monster_Name79 = 0x7f0806cd;

        public static final int Item_J_Monster_Name80 = 0x7f0806ce;

        public static final int Item_J_Monster_Name81 = 0x7f0806cf;

        public static final int Item_J_Monster_Name82 = 0x7f0806d0;

        public static final int Item_J_Monster_Name83 = 0x7f0806d1;

        public static final int Item_J_Monster_Name84 = 0x7f0806d2;

        public static final int Item_J_Monster_Name85 = 0x7f0806d3;

        public static final int Item_K_Mop_Help01 = 0x7f080720;

        public static final int Item_K_Mop_Help02 = 0x7f080721;

        public static final int Item_K_Mop_Help03 = 0x7f080722;

        public static final int Item_K_Mop_Help04 = 0x7f080723;

        public static final int Item_K_Mop_Help05 = 0x7f080724;

        public static final int Item_K_Mop_Help06 = 0x7f080725;

        public static final int Item_K_Mop_Help07 = 0x7f080726;

        public static final int Item_K_Mop_Help08 = 0x7f080727;

        public static final int Item_K_Mop_Help09 = 0x7f080728;

        public static final int Item_K_Mop_Help10 = 0x7f080729;

        public static final int Item_K_Mop_Help11 = 0x7f08072a;

        public static final int Item_K_Mop_Help12 = 0x7f08072b;

        public static final int Item_K_Mop_Help13 = 0x7f08072c;

        public static final int Item_K_Mop_Help14 = 0x7f08072d;

        public static final int Item_K_Mop_Help15 = 0x7f08072e;

        public static final int Item_K_Mop_Help16 = 0x7f08072f;

        public static final int Item_K_Mop_Help17 = 0x7f080730;

        public static final int Item_K_Mop_Help18 = 0x7f080731;

        public static final int Item_K_Mop_Help19 = 0x7f080732;

        public static final int Item_K_Mop_Help20 = 0x7f080733;

        public static final int Item_K_Mop_Help21 = 0x7f080734;

        public static final int Item_K_Mop_Help22 = 0x7f080735;

        public static final int Item_K_Mop_Help23 = 0x7f080736;

        public static final int Item_K_Mop_Help24 = 0x7f080737;

        public static final int Item_K_Mop_Help25 = 0x7f080738;

        public static final int Item_K_Mop_Help26 = 0x7f080739;

        public static final int Item_K_Mop_Help27 = 0x7f08073a;

        public static final int Item_K_Mop_Help28 = 0x7f08073b;

        public static final int Item_K_Mop_Help29 = 0x7f08073c;

        public static final int Item_K_Mop_Help30 = 0x7f08073d;

        public static final int Item_K_Mop_Help31 = 0x7f08073e;

        public static final int Item_K_Mop_Help32 = 0x7f08073f;

        public static final int Item_K_Mop_Help33 = 0x7f080740;

        public static final int Item_K_Mop_Help34 = 0x7f080741;

        public static final int Item_K_Mop_Help35 = 0x7f080742;

        public static final int Item_K_Mop_Help36 = 0x7f080743;

        public static final int Item_K_Mop_Help37 = 0x7f080744;

        public static final int Item_K_Mop_Help38 = 0x7f080745;

        public static final int Item_K_Mop_Help39 = 0x7f080746;

        public static final int Item_K_Mop_Help40 = 0x7f080747;

        public static final int Item_K_Mop_Help41 = 0x7f080748;

        public static final int Item_K_Mop_Help42 = 0x7f080749;

        public static final int Item_K_Mop_Help43 = 0x7f08074a;

        public static final int Item_K_Mop_Help44 = 0x7f08074b;

        public static final int Item_K_Mop_Help45 = 0x7f08074c;

        public static final int Item_K_Mop_Help46 = 0x7f08074d;

        public static final int Item_K_Mop_Help47 = 0x7f08074e;

        public static final int Item_K_Mop_Help48 = 0x7f08074f;

        public static final int Item_K_Mop_Help49 = 0x7f080750;

        public static final int Item_K_Mop_Help50 = 0x7f080751;

        public static final int Item_K_Mop_Help51 = 0x7f080752;

        public static final int Item_K_Mop_Help52 = 0x7f080753;

        public static final int Item_K_Mop_Help53 = 0x7f080754;
    }
}
