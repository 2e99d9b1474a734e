create table if not exists ning_hits(ownerid text, viewerid text, date timestamp, refid text, network text);
create table if not exists ebee_ning_link(nid text, ebeeid text, created_at timestamp);
create table if not exists group_partner(userid text, partnerid text);
create sequence if not exists user_id_seq;
create table if not exists authentication(user_id text, login_name text, first_name text, last_name text, screen_name text, created_at timestamp);
